// Stand-in for the ad library's URL-chain part, which is not available here.
package zalverio.library.net;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class ListUtils {

    /**
     * Finishes a recorded click redirect chain in place: drops the null or empty entries that a
     * redirect without a Location header leaves behind, so the chain holds only real URLs and
     * ends at the last one reached.
     */
    public static void handleUrlChain(List<String> chain) {
        if (chain == null) {
            return;
        }
        Iterator<String> it = chain.iterator();
        while (it.hasNext()) {
            if (TextUtils.isEmpty(it.next())) {
                it.remove();
            }
        }
    }

    /**
     * A URL is final when there is nothing to request there: it is missing or empty, or it has a
     * scheme other than http/https (an app deep link such as market:// or a custom scheme, which
     * HttpURLConnection cannot open). A relative URL has no scheme and is not final.
     */
    public static boolean isFinalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }
}
