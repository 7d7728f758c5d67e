/* Plain stand-in for the Pangle/CSJ ad SDK (not served): an ad's mediation state; the shown eCPM is that of
   the slot the ad was loaded for. */
package com.bytedance.sdk.openadsdk.mediation.manager;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class MediationBaseManager {
    private final String slotId;

    public MediationBaseManager(String slotId) {
        this.slotId = slotId;
    }

    public boolean isReady() {
        return TTAdSdk.isSdkReady();
    }

    public EcpmInfo getShowEcpm() {
        return new EcpmInfo();
    }

    public class EcpmInfo {
        public String getEcpm() {
            return String.valueOf(Math.floorMod(slotId.hashCode(), 10000));
        }

        public String getSdkName() {
            return "pangle";
        }

        public String getSlotId() {
            return slotId;
        }
    }
}
