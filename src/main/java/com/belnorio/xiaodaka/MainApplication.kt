/*
 * Application startup that registers the push service, then configures and starts the
 * crash-reporting and remote-log plugins of the AliHa adapter. The config takes the app version
 * from the package manager. The config is filled in and both plugins are added before start is
 * called, so everything is in place when the adapter starts.
 */
package com.belnorio.xiaodaka

import android.content.pm.PackageInfo
import com.alibaba.ha.adapter.AliHaAdapter
import com.alibaba.ha.adapter.AliHaConfig
import com.alibaba.ha.adapter.Plugin
import com.alibaba.ha.adapter.service.tlog.TLogLevel
import com.alibaba.ha.adapter.service.tlog.TLogService
import com.belnorio.xiaodaka.evoke.AliPushFactory
import io.flutter.app.FlutterApplication

class MainApplication : FlutterApplication() {
    override fun onCreate() {
        super.onCreate()
        //初始化阿里云推送服务
        AliPushFactory.register(this)

        // This looks up the app's own package by a hard-coded name. getPackageInfo throws
        // NameNotFoundException if the installed application id differs.
        val info: PackageInfo = packageManager.getPackageInfo("com.belnorio.xiaodaka", 0)
        //配置信息
        val config = AliHaConfig()
        //应用的AppKey
        config.appKey = "YOUR_APP_KEY"
        config.appVersion = info.versionName
        //应用的Appsecret
        config.appSecret = "YOUR_APP_SECRET"
        //应用渠道，用于区分应用下载渠道
        config.channel = "Android"

        // This is the default user nick until CrashPlugin's setup call replaces it with an openId
        // via updateUserNick.
        config.userNick = "system";
        config.application = this;
        config.context = applicationContext;
        config.isAliyunos = false;
        config.rsaPublicKey =
            "YOUR_RSA_PUBLIC_KEY";

        //添加CrashPlugin插件
        AliHaAdapter.getInstance().addPlugin(Plugin.crashreporter)//Crash
        //添加TLogPlugin插件
        AliHaAdapter.getInstance().addPlugin(Plugin.tlog)//tlog
        //正式启动插件
        AliHaAdapter.getInstance().start(config)
        //设置日志等级
        TLogService.updateLogLevel(TLogLevel.VERBOSE)
    }
}
