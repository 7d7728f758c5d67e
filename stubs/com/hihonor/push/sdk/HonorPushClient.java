/* Plain stand-in for the Honor push SDK (not served): push works only on HONOR phones, once
 * initialized; the token is derived from the app id in the manifest's meta-data
 * "com.hihonor.push.app_id" and the device. */
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import java.util.UUID;

public class HonorPushClient {
    private static final HonorPushClient instance = new HonorPushClient();
    private Context context;

    public static HonorPushClient getInstance() {
        return instance;
    }

    public boolean checkSupportHonorPush(Context context) {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void init(Context context, boolean autoInitEnabled) {
        this.context = context.getApplicationContext();
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        Bundle meta = context == null ? null : context.getApplicationInfo().metaData;
        Object appId = meta == null ? null : meta.get("com.hihonor.push.app_id");
        if (appId == null || !checkSupportHonorPush(context)) {
            callback.onFailure(1, "not initialized with an app id on a HONOR phone");
            return;
        }
        String facts = String.join("/", "honor", appId.toString(), context.getPackageName(), Build.MANUFACTURER, Build.MODEL, Build.FINGERPRINT);
        callback.onSuccess(UUID.nameUUIDFromBytes(facts.getBytes()).toString());
    }
}
