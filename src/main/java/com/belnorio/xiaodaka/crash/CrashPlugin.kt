/*
 * Exposes a method channel named "crash" through which Flutter code reports custom errors and sets
 * the user identity for the AliHa crash reporter. The channel is created in onAttachedToEngine and
 * its handler is cleared on detach, so calls are handled only between the two.
 */
package com.belnorio.xiaodaka.crash

import com.alibaba.ha.adapter.AliHaAdapter
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CrashPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "crash")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "report") {
            // Missing arguments default to code "0" and empty data and message, so a report is
            // still sent.
            val code = call.argument<String>("code") ?: "0"
            val data = call.argument<String>("data") ?: ""
            val message = call.argument<String>("message") ?: ""
            val errData = HashMap<String, String>()
            errData["code"] = code
            errData["data"] = data
            errData["message"] = message
            // The error callback is replaced on every report and returns this call's map. It is
            // set before reportCustomError, so the callback in place at report time holds these
            // fields.
            AliHaAdapter.getInstance().setErrorCallback { errData }
            // The exception message is fixed; the Flutter-side details travel only in the callback
            // map.
            AliHaAdapter.getInstance().reportCustomError(RuntimeException("Flutter Custom Report"))
            result.success(true)
        } else if (call.method == "setup") {
            // Without an openId, the nick falls back to "system", the same value MainApplication
            // sets at startup.
            val openId = call.argument<String>("openId") ?: "system";
            AliHaAdapter.getInstance().updateUserNick(openId)
            result.success(true)
        } else {
            // Any other method name is answered as not implemented.
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
