/* Plain stand-in for the Pangle/CSJ ad SDK (not served): a loaded splash; showing it puts its view into the
   container and closes it after the countdown. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class CSJSplashAd {
    private static final long COUNTDOWN_MS = 3000;
    private final AdSlot slot;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SplashAdListener listener;

    public interface SplashAdListener {
        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    CSJSplashAd(AdSlot slot) {
        this.slot = slot;
    }

    public MediationBaseManager getMediationManager() {
        return new MediationBaseManager(slot.codeId);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * No skip button is drawn and no click is ever reported, unlike the real splash ad.
     */
    public void showSplashView(ViewGroup container) {
        container.addView(slot.newAdView(container.getContext()));
        main.post(() -> {
            Log.d(TTAdSdk.TAG, "splash ad shown: " + slot.codeId);
            listener.onSplashAdShow(this);
        });
        main.postDelayed(() -> {
            Log.d(TTAdSdk.TAG, "splash ad closed: " + slot.codeId);
            listener.onSplashAdClose(this, 0);
        }, COUNTDOWN_MS);
    }
}
