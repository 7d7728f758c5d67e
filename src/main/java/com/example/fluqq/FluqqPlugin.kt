/*
 * Bridges calls on the "fluqq" channel to a Tencent client held in oAuth. registerApp must run
 * first, because appIsInstalled, login and both share calls all read the lateinit oAuth. Login and
 * sharing also need the activity set in onAttachedToActivity. The share calls answer their Result
 * from an IUiListener. Login instead reports its outcome by calling "onLoginResponse" back over
 * the same channel.
 */
package com.example.fluqq

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result


 class FluqqPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {

    /**
     * Assigned only in registerApp; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var oAuth: Tencent
    private lateinit var context: Context
    private lateinit var channel: MethodChannel
    /**
     * Set on activity attach. login, share2QQ and share2Qzone read it, so calling them before the
     * first attach throws.
     */
    private lateinit var activity: Activity

    override fun onAttachedToEngine(
            flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
    ) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "fluqq")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
    }

    override fun onMethodCall(
            call: MethodCall,
            result: Result
    ) {

        when (call.method) {
            "registerApp" -> registerApp(call, result)
            "share2Qzone" -> share2Qzone(call, result)
            "share2QQ" -> share2QQ(call, result)
            "appIsInstalled" -> appIsInstalled(call, result)
            "login" -> login(call,result)
            else -> result.notImplemented()
        }

    }

    private fun registerApp(call: MethodCall, result: Result) {

        var appId = call.argument<String>("appId")
        // Each registerApp call replaces oAuth with a fresh instance for the given appId.
        oAuth = Tencent.createInstance(appId, context)

        // The reply is the readiness reported by the new instance.
        result.success(oAuth.isReady())
    }


    private fun appIsInstalled(call: MethodCall, result: Result) {
        // The check runs against the application context, so it works without an activity.
        result.success(oAuth.isQQInstalled(context))
    }


    /// 登录
    private fun login(call: MethodCall,result: Result) {

        // The outcome goes to Dart through channel.invokeMethod("onLoginResponse"), so the Dart
        // side must listen for it. On completion, openId and accessToken are read from oAuth and
        // sent with errcode 0.
        oAuth.login(activity, "get_simple_userinfo", object : IUiListener {
            override fun onComplete(o: Any?) {
                channel.invokeMethod("onLoginResponse", mapOf(
                        "err" to "",
                        "errcode" to 0,
                        "openId" to oAuth.openId,
                        "accessToken" to oAuth.accessToken
                ))

            }

            // Failures keep the same map shape as success: errcode 1001 for an error and 1000 for
            // a cancel, with empty openId and accessToken.
            override fun onError(uiError: UiError) {

                channel.invokeMethod("onLoginResponse", mapOf(
                        "err" to "登陆失败",
                        "errcode" to 1001,
                        "openId" to "",
                        "accessToken" to ""
                ))
            }

            override fun onCancel() {

                channel.invokeMethod("onLoginResponse", mapOf(
                        "err" to "用户取消登陆",
                        "errcode" to 1000,
                        "openId" to "",
                        "accessToken" to ""
                ))
            }

            override fun onWarning(i: Int) {
                TODO("Not yet implemented")
            }
        }, false)

    }


    /**
     * Maps the call arguments onto share keys: description becomes "summary", webPageUrl becomes
     * "targetUrl" and pic becomes "imageUrl". Absent arguments are stored as null strings, and
     * req_type is fixed at 1.
     */
    private fun share2QQ(call: MethodCall,result: Result) {

        var title = call.argument<String>("title")
        var description = call.argument<String>("description")
        var webPageUrl = call.argument<String>("webPageUrl")
        var pic = call.argument<String>("pic")

        val params = Bundle()
        params.putString("title", title);
        params.putString("summary", description)
        params.putString("targetUrl", webPageUrl)
        params.putString("imageUrl", pic);
        params.putInt("req_type", 1)

        // The Result is answered from the listener: true on completion or a warning, false on an
        // error or a cancel.
        oAuth.shareToQQ(activity, params, object : IUiListener {
            override fun onComplete(o: Any?) {
                result.success(true)
            }

            override fun onError(uiError: UiError?) {
                result.success(false)
            }

            override fun onCancel() {
                result.success(false)
            }

            override fun onWarning(p0: Int) {
                result.success(true)

            }
        })

    }

    /**
     * Builds the same Bundle as share2QQ, but it is sent to shareToQzone.
     */
    private fun share2Qzone(call: MethodCall,result: Result) {

        var title = call.argument<String>("title")
        var description = call.argument<String>("description")
        var webPageUrl = call.argument<String>("webPageUrl")
        var pic = call.argument<String>("pic")

        val params = Bundle()
        params.putString("title", title);
        params.putString("summary", description)
        params.putString("targetUrl", webPageUrl)
        params.putString("imageUrl", pic);
        params.putInt("req_type", 1)


        // Follows the same reply rule as share2QQ: true for completion or a warning, false for an
        // error or a cancel.
        oAuth.shareToQzone(activity, params, object : IUiListener {
            override fun onComplete(o: Any?) {
                result.success(true)
            }

            override fun onError(uiError: UiError?) {
                result.success(false)
            }

            override fun onCancel() {
                result.success(false)
            }

            override fun onWarning(p0: Int) {
                result.success(true)
            }

        })

    }

    override fun onDetachedFromEngine(
            binding: FlutterPlugin.FlutterPluginBinding
    ) {
        // Clearing the handler stops further calls from reaching this plugin; listeners already
        // passed to oAuth can still answer their Result or call the channel.
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // A configuration change reuses the normal detach and attach paths, so
        // onReattachedToActivityForConfigChanges replaces activity with the recreated one.
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {

    }
}
