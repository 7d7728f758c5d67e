/*
 * Registers the app with each vendor push service that reports support once Flutter calls "init"
 * on the "xiaodaka/push" channel, and sends every token it obtains back to Flutter as an "onToken"
 * call. onAttachedToEngine must run first, because every register function reads ctx and channel.
 * Most registrations run on ThreadUtil.executor and deliver tokens through SDK callbacks, so
 * "init" replies before any token exists. Flutter may then get several onToken calls, one per
 * service that succeeds, in no fixed order. Each token is posted to the main looper because
 * MethodChannel.invokeMethod has to run on the platform thread.
 */
package com.belnorio.push

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.api.HuaweiApiAvailability
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.vivo.push.listener.IPushQueryActionListener
import com.xiaomi.mipush.sdk.MiPushClient

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class PushPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  lateinit var channel : MethodChannel
  private lateinit var ctx: Context
  /**
   * Prefix for every Log.d message written by the register functions.
   */
  val TAG = "MPS:"

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "xiaodaka/push")
    channel.setMethodCallHandler(this)
    ctx = flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // The reply is always true, even when no service is supported or every registration later
    // fails. Only the support checks and registerOppo's SDK call run on this thread.
    if (call.method == "init") {
      registerHuawei()
      registerVivo()
      registerOppo()
      registerMi()
      registerHonor()
      result.success(true)
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  /**
   * getToken runs on the shared executor rather than the calling thread. A nonzero availability
   * code skips registration without telling Flutter.
   */
  private fun registerHuawei() {
    val availability = HuaweiApiAvailability.getInstance()
    // 0 means the mobile services are available
    if (availability.isHuaweiMobileServicesAvailable(ctx) == 0) {
      ThreadUtil.executor.execute {
        try {
          //initialize aaid client and get token
          val pushToken = HmsInstanceId.getInstance(ctx).getToken("YOUR_HMS_APP_ID", "HCM")
          Log.d(TAG, "registerHuawei: $pushToken")
          // A fresh Handler on the main looper hands the token over, since the executor thread
          // cannot call invokeMethod itself.
          Handler(Looper.getMainLooper()).post {
            channel.invokeMethod("onToken", pushToken)
          }
        } catch (e: Throwable) {
          //obtaining the pushtoken failed
          Log.d(TAG, "registerHuawei: ${e.message}")
        }
      }
    }
  }

  /**
   * initialize must come before turnOnPush and getRegId, and both of those report through
   * listeners. The turnOnPush state is only logged; only getRegId's onSuccess reaches Flutter,
   * passing regId even when it is null.
   */
  private fun registerVivo() {
    if (PushClient.getInstance(ctx).isSupport) {
      ThreadUtil.executor.execute {
        try {
          //set information security statement
          val config = PushConfig.Builder().agreePrivacyStatement(true).build()
          //initialize
          PushClient.getInstance(ctx).initialize(config)
          //turn on push
          PushClient.getInstance(ctx).turnOnPush(object : IPushActionListener {
            override fun onStateChanged(state: Int) {
              Log.d(TAG, "onStateChanged: $state")
            }
          })
          //Get the regId after initializeing PushClient
          PushClient.getInstance(ctx).getRegId(object : IPushQueryActionListener {
            override fun onSuccess(regId: String?) {
              Log.d(TAG, "vivo onSuccess: $regId")
              Handler(Looper.getMainLooper()).post {
                channel.invokeMethod("onToken", regId)
              }
            }

            override fun onFail(code: Int?) {
              Log.d(TAG, "onFail: get vivo regId failed $code")
            }
          })
        } catch (e: Throwable) {
          Log.d(TAG, "registerVivo: ${e.message}")
        }
      }
    }
  }

  /**
   * This one registers on the calling thread, with no executor hop. Of the ICallBackResultService
   * callbacks, only onRegister forwards a token, and any Throwable thrown by register is dropped
   * without logging.
   */
  private fun registerOppo() {
    if (HeytapPushManager.isSupportPush(ctx)) {
      try {
        HeytapPushManager.register(
          ctx,
          "YOUR_OPPO_APP_KEY",
          "YOUR_OPPO_APP_SECRET",
          object : ICallBackResultService {
            override fun onRegister(p0: Int, token: String?, p2: String?, p3: String?) {
              Log.d(TAG, "onRegister: regist token:${token}")
              Handler(Looper.getMainLooper()).post {
                channel.invokeMethod("onToken", token)
              }
            }

            override fun onUnRegister(p0: Int, p1: String?, p2: String?) {}

            override fun onGetPushStatus(p0: Int, p1: Int) {}

            override fun onSetPushTime(p0: Int, p1: String?) {}

            override fun onGetNotificationStatus(p0: Int, p1: Int) {}

            override fun onError(p0: Int, p1: String?, p2: String?, p3: String?) {
              Log.d(TAG, "onError: $p0-$p1,$p2,$p3")
            }

          })
      } catch (e: Throwable) {
      }
    }
  }

  /**
   * registerPush returns no token, so getRegId is read once on the main looper after a fixed 1000
   * ms delay. That delayed block runs outside the try.
   */
  private fun registerMi() {
    if (MiPushClient.shouldUseMIUIPush(ctx)) {
      ThreadUtil.executor.execute {
        try {
          MiPushClient.registerPush(ctx, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
          Handler(Looper.getMainLooper()).postDelayed({
            val regId = MiPushClient.getRegId(ctx)
            Log.d(TAG, "registerMi: mi token ${regId}")
            // The read already runs on the main looper, so this second post only defers
            // invokeMethod to a later message.
            Handler(Looper.getMainLooper()).post {
              channel.invokeMethod("onToken", regId)
            }
          }, 1000)
        } catch (e: Throwable) {
          Log.d(TAG, "registerMi: ${e.message}")
        }
      }
    }
  }

  /**
   * init must precede getPushToken. Only onSuccess forwards a token; onFailure logs the code and
   * message, and a Throwable from either call is ignored.
   */
  private fun registerHonor() {
    val honor = HonorPushClient.getInstance()
    if (honor.checkSupportHonorPush(ctx)) {
      ThreadUtil.executor.execute {
        try {
          //Used to initialize and obtain the token. If the token is obtained successfully, it is passed to Flutter.
          HonorPushClient.getInstance().init(ctx, false)
          HonorPushClient.getInstance().getPushToken(object : HonorPushCallback<String?> {
            override fun onSuccess(pushToken: String?) {
              Log.d(TAG, "onSuccess: honor push token${pushToken}")
              Handler(Looper.getMainLooper()).post {
                channel.invokeMethod("onToken", pushToken)
              }
            }

            override fun onFailure(errorCode: Int, errorString: String?) {
              Log.d(TAG, "onFailure: honor token failed ${errorCode},${errorString}")
            }
          })
        } catch (e: Throwable) {
        }
      }
    }
  }
}
