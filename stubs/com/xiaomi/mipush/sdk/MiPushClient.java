/* Plain stand-in for the Xiaomi push SDK (not served): push works only on Xiaomi and Redmi
 * phones. registerPush registers in the background: the reg id, derived from the app id and key
 * and the device, is kept in the app's preferences and the "register" result is broadcast to the
 * app's PushMessageReceiver. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static boolean shouldUseMIUIPush(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "Redmi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            String facts = String.join("/", "xiaomi", appId, appKey, app.getPackageName(), Build.MANUFACTURER, Build.MODEL, Build.FINGERPRINT);
            String regId = UUID.nameUUIDFromBytes(facts.getBytes()).toString();
            app.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
            Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName());
            intent.putExtra("command_message", new MiPushCommandMessage("register", 0, null, Collections.singletonList(regId)));
            app.sendBroadcast(intent);
        }, "MiPushRegister").start();
    }

    public static String getRegId(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regId", null);
    }
}
