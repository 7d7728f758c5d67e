/* Plain stand-in for the QQ SDK (com.tencent.tauth, not served): QQ counts as installed when the
   package com.tencent.mobileqq is; login then grants an openid and access token derived from the app
   id and the device, and a share with a title and a targetUrl completes. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class Tencent {
    private static final String TAG = "Tencent";
    private static final String QQ = "com.tencent.mobileqq";

    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Log.d(TAG, "createInstance: appId " + appId);
        return new Tencent(appId);
    }

    /* True once a login has given this instance a session. */
    public boolean isReady() {
        return openId != null;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Answers at once with an openid and token derived from the device, and ignores qrcode; the
     * real SDK opens QQ and delivers the result later through onActivityResultData, with ids
     * issued by QQ's server.
     */
    public int login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        if (!isQQInstalled(activity)) {
            Log.w(TAG, "login: QQ is not installed");
            listener.onError(new UiError(-1, "QQ is not installed", QQ));
            return -1;
        }
        String facts = String.join("/", "qq", appId, activity.getPackageName(), Build.MANUFACTURER, Build.MODEL,
                Build.FINGERPRINT);
        openId = hash(facts);
        accessToken = hash(facts + "/" + scope);
        Log.d(TAG, "login: appId " + appId + ", scope " + scope + " -> openid " + openId);
        listener.onComplete(new JSONObject(Map.of("ret", 0, "openid", openId, "access_token", accessToken)));
        return 0;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("QQ", activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("Qzone", activity, params, listener);
    }

    /**
     * A share completes without opening QQ; only the title and targetUrl are checked here.
     */
    private void share(String to, Activity activity, Bundle params, IUiListener listener) {
        String title = params.getString("title");
        String url = params.getString("targetUrl");
        if (!isQQInstalled(activity)) {
            Log.w(TAG, "share to " + to + ": QQ is not installed");
            listener.onError(new UiError(-1, "QQ is not installed", QQ));
        } else if (title == null || url == null) {
            Log.w(TAG, "share to " + to + ": title and targetUrl are required");
            listener.onError(new UiError(-2, "title and targetUrl are required", params.toString()));
        } else {
            Log.d(TAG, "share to " + to + ": " + title + " " + url);
            listener.onComplete(new JSONObject(Map.of("ret", 0)));
        }
    }

    private static String hash(String facts) {
        return UUID.nameUUIDFromBytes(facts.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase();
    }
}
