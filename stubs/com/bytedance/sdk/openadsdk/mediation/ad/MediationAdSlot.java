/* Plain stand-in for the Pangle/CSJ ad SDK (not served): the mediation part of an ad slot. */
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot implements IMediationAdSlot {
    public static class Builder {
        public Builder setMuted(boolean muted) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
