/* Plain stand-in for the Pangle/CSJ ad SDK (not served): keeps the custom local config (encrypted) as it is
   given. */
package com.bytedance.sdk.openadsdk.mediation.init;

import org.json.JSONObject;

public class MediationConfig implements IMediationConfig {
    private JSONObject customLocalConfig;

    public JSONObject getCustomLocalConfig() {
        return customLocalConfig;
    }

    public static class Builder {
        private final MediationConfig config = new MediationConfig();

        public Builder setCustomLocalConfig(JSONObject customLocalConfig) {
            config.customLocalConfig = customLocalConfig;
            return this;
        }

        public MediationConfig build() {
            return config;
        }
    }
}
