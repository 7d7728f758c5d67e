/* Plain stand-in for the Pangle/CSJ ad SDK (not served): the mediation config handed to TTAdConfig. */
package com.bytedance.sdk.openadsdk.mediation.init;

import org.json.JSONObject;

public interface IMediationConfig {
    JSONObject getCustomLocalConfig();
}
