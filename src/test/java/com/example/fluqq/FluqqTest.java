/*
 * Checks the fluqq channel with and without the QQ package installed: appIsInstalled follows the
 * package, login sends one onLoginResponse with the session or an error, and sharing to QQ or
 * Qzone fails without QQ or without a link.
 */
package com.example.fluqq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnorio.xiaodaka.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class FluqqTest {
    private static final Map<String, String> SHARE = Map.of("title", "Day 7", "description", "My check-in",
            "webPageUrl", "https://example.com/d/7", "pic", "https://example.com/d/7.png");

    @Before
    public void freshApp() {
        // Each test starts by registering app id 1101, which answers false on this fresh app.
        assertEquals(false, Host.call("fluqq", "registerApp", Map.of("appId", "1101")));
    }

    private Map<?, ?> login() {
        // Timeout 0 means no waiting, so onLoginResponse must already have been sent by the time
        // the call returns.
        Host.call("fluqq", "login", null, 0);
        List<MethodCall> calls = Host.toDart("onLoginResponse");
        assertEquals(1, calls.size());
        return (Map<?, ?>) calls.get(0).arguments;
    }

    @Test
    public void appIsInstalledFollowsTheDevice() {
        assertEquals(false, Host.call("fluqq", "appIsInstalled", null));
        Host.install("com.tencent.mobileqq");
        assertEquals(true, Host.call("fluqq", "appIsInstalled", null));
    }

    @Test
    public void loginAnswersWithTheSession() {
        Host.install("com.tencent.mobileqq");
        Map<?, ?> response = login();
        assertEquals("", response.get("err"));
        assertEquals(0, response.get("errcode"));
        // openId and accessToken are each 32 uppercase hex characters.
        assertTrue(((String) response.get("openId")).matches("[0-9A-F]{32}"));
        assertTrue(((String) response.get("accessToken")).matches("[0-9A-F]{32}"));
    }

    @Test
    public void shareToQQAndQzone() {
        Host.install("com.tencent.mobileqq");
        assertEquals(true, Host.call("fluqq", "share2QQ", SHARE));
        assertEquals(true, Host.call("fluqq", "share2Qzone", SHARE));
    }

    @Test
    public void withoutQQLoginAndShareFail() {
        // Without QQ the response carries error code 1001 and empty ids.
        assertEquals(Map.of("err", "登陆失败", "errcode", 1001, "openId", "", "accessToken", ""), login());
        assertEquals(false, Host.call("fluqq", "share2QQ", SHARE));
    }

    @Test
    public void shareWithoutLinkFails() {
        Host.install("com.tencent.mobileqq");
        assertEquals(false, Host.call("fluqq", "share2Qzone", Map.of("title", "Day 7", "description", "No link")));
    }
}
