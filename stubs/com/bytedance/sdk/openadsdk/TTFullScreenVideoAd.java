/* Plain stand-in for the Pangle/CSJ ad SDK (not served): a loaded full-screen video; showing it plays it to
   the end and closes. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;

public class TTFullScreenVideoAd {
    private final AdSlot slot;
    private final Handler main = new Handler(Looper.getMainLooper());
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public MediationFullScreenManager getMediationManager() {
        return new MediationFullScreenManager(slot.codeId);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        // All callbacks fire in one main-looper task with nothing drawn and the activity unused,
        // unlike the real ad, which plays the video on screen.
        main.post(() -> {
            Log.d(TTAdSdk.TAG, "full-screen ad shown: " + slot.codeId);
            listener.onAdShow();
            listener.onVideoComplete();
            Log.d(TTAdSdk.TAG, "full-screen ad closed: " + slot.codeId);
            listener.onAdClose();
        });
    }
}
