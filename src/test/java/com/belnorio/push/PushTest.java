/*
 * Checks the push channel's init per manufacturer: on a Xiaomi phone the token reaches Dart
 * between 500 and 1500 ms after init and equals the registration id, which the MiPush log line
 * also shows; for the other makers each init sends one string token, none on Samsung, and the four
 * tokens differ.
 */
package com.belnorio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belnorio.xiaodaka.Host;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void xiaomiTokenComesASecondAfterInitAndReceiverGetsTheRegisterResult() {
        Host.manufacturer("Xiaomi");
        assertEquals(true, Host.call("xiaodaka/push", "init", null));
        // At 500 ms no token has been sent yet; by 1500 ms in total exactly one has.
        Host.idle(500);
        assertEquals(0, Host.toDart("onToken").size());
        Host.idle(1000);
        List<MethodCall> tokens = Host.toDart("onToken");
        String regId = MiPushClient.getRegId(Host.app());
        assertNotNull(regId);
        assertEquals(1, tokens.size());
        assertEquals(regId, tokens.get(0).arguments);
        assertEquals("onCommandResult: command=register, resultCode=0, reason=null, commandArguments=[" + regId + "]",
                ShadowLog.getLogsForTag("MiPush").get(0).msg);
    }

    @Test
    public void eachVendorRegistersOnlyOnItsOwnPhones() {
        Host.startMain(null);
        List<Object> tokens = new ArrayList<>();
        for (String maker : new String[] {"HUAWEI", "vivo", "OPPO", "HONOR", "Samsung"}) {
            Host.manufacturer(maker);
            // All makers share one activity, so each count is taken as a difference from the calls
            // heard before that init.
            int before = Host.toDart("onToken").size();
            assertEquals(true, Host.call("xiaodaka/push", "init", null));
            Host.idle(1200);
            List<MethodCall> calls = Host.toDart("onToken");
            assertEquals(maker, maker.equals("Samsung") ? before : before + 1, calls.size());
            for (MethodCall call : calls.subList(before, calls.size())) {
                assertTrue(maker, call.arguments instanceof String);
                tokens.add(call.arguments);
            }
        }
        // Four registering vendors give four distinct tokens, so none reuses another's.
        assertEquals(4, new HashSet<>(tokens).size());
    }
}
