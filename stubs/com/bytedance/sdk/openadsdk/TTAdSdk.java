/* Plain stand-in for the Pangle/CSJ ad SDK (not served): keeps the config from init; start succeeds when it
   names an app id, and only then do ads load. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public final class TTAdSdk {
    static final String TAG = "TTAdSdk";
    private static TTAdConfig config;
    private static boolean ready;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        Log.d(TAG, "init: app id " + adConfig.appId + ", custom local config kept: "
                + (adConfig.mediationConfig.getCustomLocalConfig() != null));
    }

    public static void start(Callback callback) {
        ready = config != null && config.appId != null;
        Log.d(TAG, "start: ready " + ready);
        if (ready) {
            callback.success();
        } else {
            callback.fail(-1, "init was not given an app id");
        }
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
