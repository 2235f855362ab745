// Stand-in for the ad-mediation SDK (not available here): the settings the SDK starts with.
package cn.zalretro.adsuyi.config;

public class ADSuyiInitConfig {

    private final String appId;
    private final boolean debug;
    private final boolean agreePrivacyStrategy;
    private final boolean canUseOaid;

    private ADSuyiInitConfig(Builder builder) {
        appId = builder.appId;
        debug = builder.debug;
        agreePrivacyStrategy = builder.agreePrivacyStrategy;
        canUseOaid = builder.canUseOaid;
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", debug=" + debug + ", agreePrivacyStrategy=" + agreePrivacyStrategy
                + ", canUseOaid=" + canUseOaid;
    }

    public static class Builder {

        private String appId;
        private boolean debug;
        private boolean agreePrivacyStrategy;
        private boolean canUseOaid;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder agreePrivacyStrategy(boolean agreePrivacyStrategy) {
            this.agreePrivacyStrategy = agreePrivacyStrategy;
            return this;
        }

        public Builder isCanUseOaid(boolean canUseOaid) {
            this.canUseOaid = canUseOaid;
            return this;
        }

        public ADSuyiInitConfig build() {
            return new ADSuyiInitConfig(this);
        }
    }
}
