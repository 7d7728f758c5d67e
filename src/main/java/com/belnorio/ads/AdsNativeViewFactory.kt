/*
 * Builds a new AdsFeedView for each platform view Flutter creates, and each view starts loading
 * its ad as soon as it is constructed. Creation args decoded by the standard codec become the
 * params map only when they are a map. Anything else, including null, becomes an empty map.
 */
package com.belnorio.ads

import android.content.Context

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class AdsNativeViewFactory(messenger: BinaryMessenger, binding: ActivityPluginBinding) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    private val messenger: BinaryMessenger = messenger
    private val pluginBinding: ActivityPluginBinding = binding
    override fun create(context: Context, id: Int, args: Any?): PlatformView {
        var map: Map<String, Any>? = null
        if (args is Map<*, *>) {
            map = args as Map<String, Any>
        }
        return AdsFeedView(context, id, map ?: emptyMap(), messenger, pluginBinding)
    }

}
