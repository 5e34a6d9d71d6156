// Stand-in for Tencent COS's CosXmlServiceConfig: the service settings the app gives.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    /**
     * These settings are never read in this stub; the library acts on them.
     */
    private String region;
    private boolean debuggable;
    private boolean https;

    public static class Builder {
        private final CosXmlServiceConfig config = new CosXmlServiceConfig();

        public Builder setRegion(String region) {
            config.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            config.debuggable = debuggable;
            return this;
        }

        public Builder isHttps(boolean https) {
            config.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return config;
        }
    }
}
