/* Plain stand-in for the Huawei push SDK (not served): the push token for an app id on this
 * device, derived from both. */
package com.huawei.hms.aaid;

import android.content.Context;
import android.os.Build;
import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) {
        String facts = String.join("/", "huawei", appId, scope, context.getPackageName(), Build.MANUFACTURER, Build.MODEL, Build.FINGERPRINT);
        return UUID.nameUUIDFromBytes(facts.getBytes()).toString();
    }
}
