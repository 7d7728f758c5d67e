/* Plain stand-in for the Aliyun push SDK (not served): registers this device with the push
 * service under an id derived from the app's package and the device's build facts. */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Build;
import java.util.UUID;

public class CloudPushService {
    private String deviceId;

    public void register(Context context, CommonCallback callback) {
        String facts = String.join("/", context.getPackageName(), Build.MANUFACTURER, Build.MODEL, Build.FINGERPRINT);
        deviceId = UUID.nameUUIDFromBytes(facts.getBytes()).toString().replace("-", "");
        callback.onSuccess(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }
}
