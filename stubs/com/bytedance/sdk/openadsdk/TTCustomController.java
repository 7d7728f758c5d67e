/* Plain stand-in for the Pangle/CSJ ad SDK (not served): the app's privacy answers. */
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import java.util.Map;

public abstract class TTCustomController {
    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseWifiState();

    public abstract boolean alist();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseAndroidId();

    public abstract boolean isCanUseLocation();

    public abstract MediationPrivacyConfig getMediationPrivacyConfig();

    public abstract Map<String, Object> userPrivacyConfig();
}
