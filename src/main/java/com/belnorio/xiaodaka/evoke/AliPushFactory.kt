/*
 * Initialises the Aliyun push service and registers this device with it, logging the device id
 * it gets or the failure.
 */
package com.belnorio.xiaodaka.evoke

import android.app.Application
import android.util.Log
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory

object AliPushFactory {
    private const val TAG = "AliPushFactory"

    fun register(application: Application) {
        PushServiceFactory.init(application)
        val pushService = PushServiceFactory.getCloudPushService()
        pushService.register(application, object : CommonCallback {
            override fun onSuccess(response: String?) {
                Log.i(TAG, "push service registered, deviceId: ${pushService.deviceId}")
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                Log.e(TAG, "push service registration failed: $errorCode, $errorMessage")
            }
        })
    }
}
