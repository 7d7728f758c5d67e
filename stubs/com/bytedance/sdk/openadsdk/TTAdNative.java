/* Plain stand-in for the Pangle/CSJ ad SDK (not served): loads answer on the main looper, each with an ad
   for the slot once TTAdSdk has started and with an error until then. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.util.List;

public class TTAdNative {
    private static final String NOT_STARTED = "TTAdSdk has not started";
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface NativeExpressAdListener {
        void onError(int code, String msg);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    private boolean notStarted(String kind, AdSlot slot) {
        boolean ready = TTAdSdk.isSdkReady();
        Log.d(TTAdSdk.TAG, kind + " ad for slot " + slot.codeId + (ready ? " loaded" : " failed: " + NOT_STARTED));
        return !ready;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        main.post(() -> {
            if (notStarted("banner", slot)) {
                listener.onError(-1, NOT_STARTED);
                return;
            }
            listener.onNativeExpressAdLoad(List.of(new TTNativeExpressAd(context, slot)));
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        main.post(() -> {
            if (notStarted("reward", slot)) {
                listener.onError(-1, NOT_STARTED);
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        main.post(() -> {
            if (notStarted("full-screen", slot)) {
                listener.onError(-1, NOT_STARTED);
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    /**
     * The timeout is ignored here; the real SDK fails the load when no ad arrives in time.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        main.post(() -> {
            if (notStarted("splash", slot)) {
                listener.onSplashLoadFail(new CSJAdError(-1, NOT_STARTED));
                return;
            }
            // Only load success is reported, so onSplashRenderSuccess and onSplashRenderFail never
            // run, unlike the real SDK, which reports the render result after loading.
            listener.onSplashLoadSuccess(new CSJSplashAd(slot));
        });
    }
}
