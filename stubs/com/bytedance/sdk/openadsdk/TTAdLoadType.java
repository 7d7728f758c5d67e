/* Plain stand-in for the Pangle/CSJ ad SDK (not served): the load type a slot may name. */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    UNKNOWN
}
