/* Plain stand-in for the vivo push SDK (not served): push works only on vivo phones, once
 * initialized with the privacy statement agreed and turned on; the reg id is derived from the
 * app id in the manifest's meta-data "com.vivo.push.app_id" and the device. */
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import com.vivo.push.listener.IPushQueryActionListener;
import java.util.UUID;

public class PushClient {
    private static final PushClient instance = new PushClient();
    private Context context;
    private PushConfig config;
    private boolean on;

    public static PushClient getInstance(Context context) {
        instance.context = context.getApplicationContext();
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize(PushConfig config) {
        this.config = config;
    }

    public void turnOnPush(IPushActionListener listener) {
        on = isSupport() && config != null && config.agreePrivacyStatement && appId() != null;
        listener.onStateChanged(on ? 0 : 1);
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (!on) {
            listener.onFail(1);
            return;
        }
        String facts = String.join("/", "vivo", String.valueOf(appId()), context.getPackageName(), Build.MANUFACTURER, Build.MODEL, Build.FINGERPRINT);
        listener.onSuccess(UUID.nameUUIDFromBytes(facts.getBytes()).toString());
    }

    private Object appId() {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.get("com.vivo.push.app_id");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
