package com.belnorio.compress

import android.content.Context
import android.util.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.io.File

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class CompressPlugin : FlutterPlugin, MethodCallHandler {
  private val TAG = "compress"
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  private lateinit var ctx: Context

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    ctx = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "compress")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "image") {
      Log.d(TAG, "onMethodCall: compress image")
      val path = call.argument<String>("path")
      // Luban picks its own output name inside the target directory.
      Luban.with(ctx).load(path)
        .setTargetDir(ctx.cacheDir.path)
        .setCompressListener(object : OnCompressListener {
          override fun onStart() {
            Log.d(TAG, "onStart: ")
          }

          // The Dart caller receives the compressed file's path, or null if Luban reports none.
          override fun onSuccess(file: File?) {
            Log.d(TAG, "onSuccess: ${file?.path}")
            result.success(file?.path)
          }

          // Failures reply with success(null), not an error, so the Dart side must check for null.
          override fun onError(e: Throwable?) {
            Log.d(TAG, "onError: ${e?.message}")
            result.success(null)
          }
        }).launch()
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}
