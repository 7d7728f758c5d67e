/*
 * Hosts the Flutter screen and adds the app's own native plugins to each engine it configures, so
 * that Dart's channel calls and platform views reach native code.
 */
package com.belnorio.xiaodaka

import com.belnorio.ads.AdsPlugin
import com.belnorio.compress.CompressPlugin
import com.belnorio.device.DevicePlugin
import com.belnorio.push.PushPlugin
import com.belnorio.soe.SoePlugin
import com.belnorio.xiaodaka.crash.CrashPlugin
import com.example.amap_flutter_search.AmapFlutterSearchPlugin
import com.example.fluqq.FluqqPlugin

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // The base configuration runs first, so these eight plugins are added to an engine it has
        // already set up.
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(CrashPlugin())
        flutterEngine.plugins.add(DevicePlugin())
        flutterEngine.plugins.add(CompressPlugin())
        flutterEngine.plugins.add(PushPlugin())
        flutterEngine.plugins.add(AdsPlugin())
        flutterEngine.plugins.add(SoePlugin())
        flutterEngine.plugins.add(AmapFlutterSearchPlugin())
        flutterEngine.plugins.add(FluqqPlugin())
    }
}
