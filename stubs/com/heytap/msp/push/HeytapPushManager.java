/* Plain stand-in for the OPPO (HeyTap) push SDK (not served): push works only on OPPO, OnePlus
 * and realme phones; the register id is derived from the app key and secret and the device. */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import com.heytap.msp.push.callback.ICallBackResultService;
import java.util.UUID;

public class HeytapPushManager {
    public static boolean isSupportPush(Context context) {
        String maker = Build.MANUFACTURER;
        return "OPPO".equalsIgnoreCase(maker) || "OnePlus".equalsIgnoreCase(maker) || "realme".equalsIgnoreCase(maker);
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        String facts = String.join("/", "oppo", appKey, appSecret, context.getPackageName(), Build.MANUFACTURER, Build.MODEL, Build.FINGERPRINT);
        callback.onRegister(0, UUID.nameUUIDFromBytes(facts.getBytes()).toString(), context.getPackageName(), null);
    }
}
