/*
 * Runs the ads channel after its init call answers true in each test: a reward closes as finished,
 * a splash mask covers the content until it goes away, a dialog logs its show and close, and each
 * banner view reports loads and closes under its own uid. The helpers read what native code sent
 * to Dart and what it logged.
 */
package com.belnorio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.belnorio.xiaodaka.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Arguments of every call to Dart with this method name, in the order they were heard;
     * AdsBeforeInitTest uses it too.
     */
    static List<Object> sent(String method) {
        return Host.toDart(method).stream().map(c -> c.arguments).collect(Collectors.toList());
    }

    /**
     * All messages logged under the tag, joined with newlines so a test can search them with
     * contains.
     */
    static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Before
    public void init() {
        assertEquals(true, Host.call("ads", "init", null));
    }

    @Test
    public void rewardPaysOnClose() {
        Host.call("ads", "reward", null, 100);
        assertEquals(List.of(Map.of("finish", true, "code", 0, "msg", "")), sent("reward_ad_close"));
    }

    @Test
    public void splashMaskHoldsAdUntilClose() {
        ViewGroup content = Host.main.findViewById(android.R.id.content);
        int before = content.getChildCount();
        assertEquals(true, Host.call("ads", "splash", null));
        Host.idle(100);
        // The mask is the first child added after those counted before the splash call.
        ViewGroup mask = (ViewGroup) content.getChildAt(before);
        assertEquals(Color.WHITE, ((ColorDrawable) mask.getBackground()).getColor());
        assertEquals(3, mask.getChildCount());
        // After a further 3000 ms the mask is gone and the child count is back to what it was.
        Host.idle(3000);
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void dialogShowsFullScreenAd() {
        assertEquals(true, Host.call("ads", "dialog", null));
        assertTrue(logs("DFFF").contains("onAdShow: "));
        assertTrue(logs("DFFFF").contains("onAdClose: "));
    }

    @Test
    public void bannersReportTheirOwnUid() {
        Host.createView("ads/banner_view", 1, Map.of("uid", "b1"));
        Host.createView("ads/banner_view", 2, Map.of("uid", "b2"));
        // Disposing view 1 must report a close for b1 only, while b2 stays open.
        Host.disposeView(1);
        List<Object> loaded = sent("loaded");
        assertTrue(loaded.stream().anyMatch(a -> ((Map<?, ?>) a).get("uid").equals("b1") && (float) ((Map<?, ?>) a).get("height") > 0));
        assertTrue(loaded.stream().anyMatch(a -> ((Map<?, ?>) a).get("uid").equals("b2")));
        assertEquals(List.of(Map.of("uid", "b1")), sent("closed"));
    }
}
