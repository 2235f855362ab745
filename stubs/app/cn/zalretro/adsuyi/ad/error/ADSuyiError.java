// Stand-in for the ad-mediation SDK (not available here): why an ad failed.
package cn.zalretro.adsuyi.ad.error;

public class ADSuyiError {

    private final int code;
    private final String error;

    public ADSuyiError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    /**
     * An error whose text names the platform and its placement, e.g.
     * "platform: admobile, posId: p1, code: -10002, msg: ...".
     */
    public static ADSuyiError createErrorDesc(String platform, String posId, int code, String msg) {
        return new ADSuyiError(code, "platform: " + platform + ", posId: " + posId + ", code: " + code
                + ", msg: " + msg);
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return error;
    }
}
