// Stand-in for the Pangle SDK: only what this project calls.
package com.bytedance.sdk.openadsdk.api.init;

/** Init settings; none of them changes what the stand-in does. */
public class PAGConfig {
    private final String appId;

    private PAGConfig(Builder builder) {
        this.appId = builder.appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /** Logging and process mode change nothing here. */
        public Builder debugLog(boolean enabled) {
            return this;
        }

        public Builder supportMultiProcess(boolean supported) {
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(this);
        }
    }
}
