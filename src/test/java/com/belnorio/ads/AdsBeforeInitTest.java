/*
 * Checks that each ad entry point fails without harm when the ads channel is used before any init
 * call: reward reports an unfinished close, dialog answers false, splash adds no view and a banner
 * reports itself closed.
 */
package com.belnorio.ads;

import static com.belnorio.ads.AdsTest.sent;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.belnorio.xiaodaka.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/* A class of its own: the SDK's started state lasts for the JVM. */
@RunWith(RobolectricTestRunner.class)
public class AdsBeforeInitTest {
    @Test
    public void adsFailHarmlesslyBeforeInit() {
        // The 100 ms timeout only bounds the wait for a reply; the outcome is read from the calls
        // sent to Dart.
        Host.call("ads", "reward", null, 100);
        assertEquals(List.of(Map.of("finish", false, "code", -1, "msg", "广告加载异常")), sent("reward_ad_close"));
        assertEquals(false, Host.call("ads", "dialog", null));
        ViewGroup content = Host.main.findViewById(android.R.id.content);
        int before = content.getChildCount();
        assertEquals(true, Host.call("ads", "splash", null));
        Host.idle(0);
        assertEquals(before, content.getChildCount());
        Host.createView("ads/banner_view", 1, Map.of("uid", "b1"));
        assertEquals(List.of(Map.of("uid", "b1")), sent("closed"));
    }
}
