/* Plain stand-in for the Pangle/CSJ ad SDK (not served): the app's mediation privacy answers. */
package com.bytedance.sdk.openadsdk.mediation.init;

public abstract class MediationPrivacyConfig {
    public abstract boolean isLimitPersonalAds();

    public abstract boolean isProgrammaticRecommend();
}
