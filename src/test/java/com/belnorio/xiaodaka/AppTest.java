package com.belnorio.xiaodaka;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private Map<?, ?> launch(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(Host.app(), LaunchActivity.class);
        Intent started = Host.launch(intent);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        Host.startMain(started);
        return new Gson().fromJson(Host.main.getIntent().getStringExtra("data"), Map.class);
    }

    @Test
    public void deepLinkOpensMainWithPathAndQuery() {
        assertEquals(Map.of("path", "/course", "id", "7", "from", "share", "type", "launch"),
                launch("xiaodaka://app/scheme/course?id=7&from=share"));
    }

    @Test
    public void queryParametersNamedTypeOrPathWin() {
        assertEquals(Map.of("path", "/other", "type", "share"),
                launch("xiaodaka://app/scheme/course?type=share&path=/other"));
    }

    @Test
    public void deviceFacts() {
        Host.manufacturer("Xiaomi");
        assertEquals(35, Host.call("xiaodaka/device", "version", null));
        assertEquals("Xiaomi", Host.call("xiaodaka/device", "manufacturer", null));
        assertEquals(Host.NOT_IMPLEMENTED, Host.call("xiaodaka/device", "battery", null));
    }
}
