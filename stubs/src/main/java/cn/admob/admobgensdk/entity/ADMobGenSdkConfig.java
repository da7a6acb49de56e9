// Stand-in for the ADMobGen ad SDK's init config (app id, ad platforms) and its builder.
package cn.admob.admobgensdk.entity;

public final class ADMobGenSdkConfig {
    private final String appId;
    private final String[] platforms;

    private ADMobGenSdkConfig(String appId, String[] platforms) {
        this.appId = appId;
        this.platforms = platforms;
    }

    public static final class Builder {
        private String appId = "";
        private String[] platforms = new String[0];

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder platforms(String... platforms) {
            this.platforms = platforms;
            return this;
        }

        public ADMobGenSdkConfig build() {
            return new ADMobGenSdkConfig(appId, platforms);
        }
    }
}
