/* Plain stand-in for the Honor push SDK (not served): push works only on HONOR phones, once
 * initialized; the token is derived from the app id in the manifest's meta-data
 * "com.hihonor.push.app_id" and the device. */
package com.hihonor.push.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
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
        Object appId = appId();
        if (appId == null || !checkSupportHonorPush(context)) {
            callback.onFailure(1, "no app id in the manifest or not a HONOR phone");
            return;
        }
        String facts = String.join("/", "honor", appId.toString(), context.getPackageName(), Build.MANUFACTURER, Build.MODEL, Build.FINGERPRINT);
        callback.onSuccess(UUID.nameUUIDFromBytes(facts.getBytes()).toString());
    }

    private Object appId() {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.get("com.hihonor.push.app_id");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
