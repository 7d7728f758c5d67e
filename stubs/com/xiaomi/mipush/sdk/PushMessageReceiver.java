/* Plain stand-in for the Xiaomi push SDK (not served): the app's receiver of the push service's
 * broadcasts (action com.xiaomi.mipush.RECEIVE_MESSAGE); a command result arrives in the extra
 * "command_message" and goes to onCommandResult. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onCommandResult(context, (MiPushCommandMessage) intent.getSerializableExtra("command_message"));
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.i("MiPush", "onCommandResult: " + message);
    }
}
