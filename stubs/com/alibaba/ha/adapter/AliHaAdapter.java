/* Plain stand-in for the AliHa crash reporter (not served): records the config and plugins it
 * is given, refuses to start without app key, secret or application, and logs what it receives. */
package com.alibaba.ha.adapter;

import android.util.Log;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AliHaAdapter {
    public interface ErrorCallback {
        Map<String, String> onError(Throwable error);
    }

    private static final String TAG = "AliHa";
    private static final AliHaAdapter instance = new AliHaAdapter();
    private final Set<Plugin> plugins = new LinkedHashSet<>();
    private AliHaConfig config;
    private ErrorCallback errorCallback;

    public static AliHaAdapter getInstance() {
        return instance;
    }

    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    /**
     * Start here only records the config and logs it; the real adapter also starts each added
     * plugin, for example by installing the crash reporter's handler.
     */
    public void start(AliHaConfig config) {
        if (config.appKey == null || config.appSecret == null || config.application == null) {
            Log.e(TAG, "start refused: the config needs appKey, appSecret and application");
            return;
        }
        this.config = config;
        Log.i(TAG, "started plugins " + plugins + " for appKey " + config.appKey + ", version "
                + config.appVersion + ", channel " + config.channel + ", user nick " + config.userNick);
    }

    public void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    public void reportCustomError(Throwable error) {
        if (config == null || !plugins.contains(Plugin.crashreporter)) {
            Log.w(TAG, "custom error not sent, the crash reporter is not started: " + error.getMessage());
            return;
        }
        Map<String, String> data = errorCallback == null ? null : errorCallback.onError(error);
        Log.i(TAG, "custom error: " + error.getMessage() + " " + data);
    }

    public void updateUserNick(String nick) {
        if (config != null) {
            config.userNick = nick;
        }
        Log.i(TAG, "user nick: " + nick);
    }
}
