/*
 * Answers two queries on the "xiaodaka/device" channel: "version" returns Build.VERSION.SDK_INT as
 * an Int and "manufacturer" returns the Build.MANUFACTURER string. Any other method name gets
 * notImplemented, which the Dart side sees as a MissingPluginException.
 */
package com.belnorio.device

import android.os.Build

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class DevicePlugin: FlutterPlugin, MethodCallHandler {
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "xiaodaka/device")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "version" -> {
        result.success(Build.VERSION.SDK_INT)
      }
      "manufacturer" -> {
        result.success(Build.MANUFACTURER)
      }
      else -> {
        result.notImplemented()
      }
    }
  }

  /**
   * Clearing the handler on detach stops calls from reaching this instance once the engine is
   * gone.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}
