/* Plain stand-in for the Pangle/CSJ ad SDK (not served): a banner whose express view is a frame holding a
   frame holding the ad's view; render() reports success and the show. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTNativeExpressAd {
    private final AdSlot slot;
    private final ViewGroup view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        FrameLayout content = new FrameLayout(context);
        content.addView(slot.newAdView(context));
        view = new FrameLayout(context);
        view.addView(content);
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The callback is dropped here, so onSelected, onCancel and onShow never run, unlike the real
     * ad's dislike menu.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public View getExpressAdView() {
        return view;
    }

    public MediationBaseManager getMediationManager() {
        return new MediationBaseManager(slot.codeId);
    }

    public void render() {
        main.post(() -> {
            Log.d(TTAdSdk.TAG, "banner ad shown: " + slot.codeId);
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            listener.onAdShow(view, 0);
        });
    }

    /**
     * Only pending callbacks are removed; the view stays as it is.
     */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
        Log.d(TTAdSdk.TAG, "banner ad destroyed: " + slot.codeId);
    }
}
