/* Plain stand-in for the Pangle/CSJ ad SDK (not served): a full-screen ad's mediation state. */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationFullScreenManager extends MediationBaseManager {
    public MediationFullScreenManager(String slotId) {
        super(slotId);
    }
}
