/* Plain stand-in for the Pangle/CSJ ad SDK (not served): the mediation part of an ad slot. */
package com.bytedance.sdk.openadsdk.mediation.ad;

public interface IMediationAdSlot {
}
