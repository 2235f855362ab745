/*
 * Fills click-coordinate and event-time placeholders in report URLs by plain text replacement.
 * replaceMacros takes the eight coordinates from an AdMacroSource, or zeros when it is null, and
 * passes them to replaceClickMacros; replaceEventTime is a separate call.
 */
package zalverio.library.util;

import zalverio.library.ad.AdMacroSource;

public class MacroReplacer {

    public static String replaceMacros(String in, AdMacroSource macroSource) {
        if (macroSource == null) {
            return replaceClickMacros(in, 0, 0, 0, 0, 0, 0, 0, 0);
        }
        // getDownX fills IT_CLK_PNT_DOWN_X and getDownSX fills IT_CLK_PNT_DOWN_SX, and the other
        // six getters map the same way.
        return replaceClickMacros(in, macroSource.getDownX(), macroSource.getDownY(), macroSource.getUpX(),
                macroSource.getUpY(), macroSource.getDownSX(), macroSource.getDownSY(),
                macroSource.getUpSX(), macroSource.getUpSY());
    }

    public static String replaceClickMacros(String url, int downXOnScreen, int downYOnScreen,
                                            int upXOnScreen, int upYOnScreen,
                                            int downX, int downY,
                                            int upX, int upY) {
        if (url == null) {
            return null;
        }

        try {
            url = url.replace("IT_CLK_PNT_DOWN_X", downXOnScreen + "");
            url = url.replace("IT_CLK_PNT_DOWN_SX", downX + "");
            url = url.replace("IT_CLK_PNT_DOWN_Y", downYOnScreen + "");
            url = url.replace("IT_CLK_PNT_DOWN_SY", downY + "");
            url = url.replace("IT_CLK_PNT_UP_X", upXOnScreen + "");
            url = url.replace("IT_CLK_PNT_UP_SX", upX + "");
            url = url.replace("IT_CLK_PNT_UP_Y", upYOnScreen + "");
            url = url.replace("IT_CLK_PNT_UP_SY", upY + "");

            // Brackets are encoded after the macros are filled, so "x=[IT_CLK_PNT_DOWN_X]" with a
            // value of 120 becomes "x=%5b120%5d".
            url = url.replace("[", "%5b");
            url = url.replace("]", "%5d");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String replaceEventTime(String url) {
        try {
            // The time is in seconds since the epoch, not milliseconds. A null url throws inside
            // the try, and null is returned.
            long currentTime = System.currentTimeMillis() / 1000;
            url = url.replace("EVENT_TIME", currentTime + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }
}
