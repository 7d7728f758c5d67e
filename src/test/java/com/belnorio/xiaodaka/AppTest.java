/*
 * Checks the app's entry points: LaunchActivity turns a deep link or a notification click into a
 * MainActivity start whose data extra is JSON, the device channel answers version and
 * manufacturer, app start logs push registration and crash-reporting setup, and the crash
 * channel's report and setup reach its log. Each launch goes through launch(), which also starts
 * MainActivity with the intent LaunchActivity produced.
 */
package com.belnorio.xiaodaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Message of the latest log line under the tag; a tag with no lines makes get throw.
     */
    private static String log(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    private Map<?, ?> launch(Intent intent) {
        // Setting the class makes the intent explicit for LaunchActivity, and the activity it
        // starts must be MainActivity.
        Intent started = Host.launch(intent.setClass(Host.app(), LaunchActivity.class));
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        Host.startMain(started);
        return new Gson().fromJson(Host.main.getIntent().getStringExtra("data"), Map.class);
    }

    @Test
    public void deepLinkOpensMainWithPathAndQuery() {
        // The link's path after /app/scheme becomes path, each query parameter becomes its own
        // key, and type is launch.
        assertEquals(Map.of("path", "/course", "id", "7", "from", "share", "type", "launch"),
                launch(new Intent(Intent.ACTION_VIEW, Uri.parse("xiaodaka://app/scheme/course?id=7&from=share"))));
    }

    @Test
    public void queryParametersNamedTypeOrPathWin() {
        // type=share and path=/other in the query override the values taken from the link.
        assertEquals(Map.of("path", "/other", "type", "share"),
                launch(new Intent(Intent.ACTION_VIEW, Uri.parse("xiaodaka://app/scheme/course?type=share&path=/other"))));
    }

    @Test
    public void deviceFacts() {
        Host.manufacturer("Xiaomi");
        assertEquals(35, Host.call("xiaodaka/device", "version", null));
        assertEquals("Xiaomi", Host.call("xiaodaka/device", "manufacturer", null));
        assertEquals(Host.NOT_IMPLEMENTED, Host.call("xiaodaka/device", "battery", null));
    }

    @Test
    public void appStartRegistersPushAndStartsCrashReporting() {
        assertTrue(log("AliPushFactory").matches("push service registered, deviceId: [0-9a-f]{32}"));
        assertEquals("started plugins [crashreporter, tlog] for appKey YOUR_APP_KEY, version 1.0.0, channel Android,"
                + " user nick system", log("AliHa"));
        assertEquals("log level: VERBOSE", log("TLog"));
    }

    @Test
    public void notificationClickOpensMainWithPushData() {
        Intent click = new Intent().putExtra("title", "打卡提醒").putExtra("summary", "今天还没打卡")
                .putExtra("extParam", "{\"page\":\"/checkin\"}");
        assertEquals(Map.of("type", "push", "title", "打卡提醒", "content", "今天还没打卡", "page", "/checkin"),
                launch(click));
        // A launch carrying no extras starts no activity.
        assertNull(Host.launch(new Intent().setClass(Host.app(), LaunchActivity.class)));
    }

    @Test
    public void crashReportsCarryTheirFieldsAndSetupSetsTheNick() {
        assertEquals(true, Host.call("crash", "report", Map.of("code", "500", "data", "stack", "message", "boom")));
        assertEquals("custom error: Flutter Custom Report {code=500, data=stack, message=boom}", log("AliHa"));
        // Missing fields fall back to code 0 and an empty data and message.
        assertEquals(true, Host.call("crash", "report", Map.of()));
        assertEquals("custom error: Flutter Custom Report {code=0, data=, message=}", log("AliHa"));
        assertEquals(true, Host.call("crash", "setup", Map.of("openId", "u-42")));
        assertEquals("user nick: u-42", log("AliHa"));
        // Without openId the nick goes back to system.
        assertEquals(true, Host.call("crash", "setup", Map.of()));
        assertEquals("user nick: system", log("AliHa"));
        assertEquals(Host.NOT_IMPLEMENTED, Host.call("crash", "upload", null));
    }
}
