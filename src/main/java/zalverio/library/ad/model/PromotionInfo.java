/*
 * Holds the promoted app's name and version, the advertiser's name, and the privacy policy link
 * and authorisation text. Instances can only be built through Builder. Each setter stores one
 * field and returns the builder so calls chain, and build copies the current values into a new
 * object whose fields cannot change afterwards. Any field that was never set stays null.
 */
package zalverio.library.ad.model;

/**
 * The "promotion" block of an ad: details about the promoted app and its advertiser.
 */
public class PromotionInfo {

    private final String appName;
    private final String appVersion;
    private final String advertiserName;
    private final String privacyPolicyUrl;
    private final String privacyAuthInfo;

    /**
     * Private, so instances come only from Builder.build. The constructor copies the builder's
     * fields, so later setter calls on the same builder leave an instance already built unchanged.
     */
    private PromotionInfo(Builder builder) {
        this.appName = builder.appName;
        this.appVersion = builder.appVersion;
        this.advertiserName = builder.advertiserName;
        this.privacyPolicyUrl = builder.privacyPolicyUrl;
        this.privacyAuthInfo = builder.privacyAuthInfo;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getPrivacyAuthInfo() {
        return privacyAuthInfo;
    }

    public static class Builder {

        private String appName;
        private String appVersion;
        private String advertiserName;
        private String privacyPolicyUrl;
        private String privacyAuthInfo;

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setAdvertiserName(String advertiserName) {
            this.advertiserName = advertiserName;
            return this;
        }

        public Builder setPrivacyPolicyUrl(String privacyPolicyUrl) {
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public Builder setPrivacyAuthInfo(String privacyAuthInfo) {
            this.privacyAuthInfo = privacyAuthInfo;
            return this;
        }

        /**
         * Each call makes a new instance, so one builder can produce several.
         */
        public PromotionInfo build() {
            return new PromotionInfo(this);
        }
    }
}
