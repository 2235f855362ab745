package zalverio.library.ad;

/**
 * Supplies the touch points of an ad click for the click macros in report URLs. The plain X/Y
 * getters give screen coordinates, the S getters the coordinates inside the ad view.
 */
public interface AdMacroSource {

    /**
     * Down is where the finger touched, Up where it lifted.
     */
    int getDownX();

    int getDownY();

    int getUpX();

    int getUpY();

    int getDownSX();

    int getDownSY();

    int getUpSX();

    int getUpSY();
}
