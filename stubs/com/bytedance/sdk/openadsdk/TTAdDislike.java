/* Plain stand-in for the Pangle/CSJ ad SDK (not served): the dislike callback an express ad takes. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
