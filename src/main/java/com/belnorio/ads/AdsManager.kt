/*
 * Holds one process-wide MethodChannel, created lazily under a lock, through which the feed ad
 * views send method calls to Dart.
 */
package com.belnorio.ads

import android.util.Log

import io.flutter.plugin.common.MethodChannel

class AdsManager private constructor() {
    companion object {
        private val lazyInstance: AdsManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdsManager()
        }

        fun getInstance(): AdsManager {
            return lazyInstance
        }
    }

    /**
     * setChannel must run before the first postMessage, because reading the unset lateinit
     * property throws.
     */
    private lateinit var channel: MethodChannel
    fun postMessage(method: String, data: Any?) {
        Log.d("CSJAd", "postMessage: $method")
        channel.invokeMethod(
            method, data
        )
    }

    fun setChannel(ch: MethodChannel) {
        this.channel = ch
    }

}
