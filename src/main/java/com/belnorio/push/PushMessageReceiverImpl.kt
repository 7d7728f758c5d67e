/*
 * Receives push SDK broadcasts through PushMessageReceiver; command results go unchanged to the
 * base implementation.
 */
package com.belnorio.push

import android.content.Context

import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class PushMessageReceiverImpl : PushMessageReceiver() {
    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        super.onCommandResult(context, message)
    }
}
