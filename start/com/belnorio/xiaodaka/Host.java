/* The Dart side and the host for the start and the tests: starts the app's activities as Android
 * would under Robolectric, calls channel methods as Dart does, hears the calls that native code
 * makes to Dart, creates platform views and sets the host's state (manufacturer, installed apps,
 * the microphone's input). */
package com.belnorio.xiaodaka;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

public final class Host {
    public static final String NOT_IMPLEMENTED = "<not implemented>";
    public static final String NO_REPLY = "<no reply>";
    /** Every call that native code made to Dart: {channel, MethodCall}. */
    public static final List<Object[]> toDart = new CopyOnWriteArrayList<>();
    public static MainActivity main;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity with the intent (the launcher's when null); Dart listens to its new engine. */
    public static MainActivity startMain(Intent intent) {
        if (intent == null) {
            intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        }
        toDart.clear();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        engine().getDartExecutor().addDartListener((channel, call) -> toDart.add(new Object[]{channel, call}));
        return main;
    }

    /** Starts LaunchActivity with the intent and answers the intent it started, or null. */
    public static Intent launch(Intent intent) {
        Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        idle(0);
        return shadowOf(app()).getNextStartedActivity();
    }

    public static FlutterEngine engine() {
        if (main == null || main.getApplication() != app()) { // none yet, or one of an earlier test
            startMain(null);
        }
        return main.getFlutterEngine();
    }

    /** Calls a channel method as Dart does and waits up to timeoutMs for the reply. */
    public static Object call(String channel, String method, Object args, long timeoutMs) {
        Object[] reply = {NO_REPLY};
        engine().getDartExecutor().callNative(channel, method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "<error " + errorCode + ": " + errorMessage + ">";
            }

            @Override
            public void notImplemented() {
                reply[0] = NOT_IMPLEMENTED;
            }
        });
        for (long waited = 0; reply[0] == NO_REPLY && waited < timeoutMs; waited += 10) {
            idle(10);
        }
        return reply[0];
    }

    public static Object call(String channel, String method, Object args) {
        return call(channel, method, args, 5000);
    }

    /** Lets ms pass, on the main looper's clock and in real time for background threads. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        for (long t = 0; t < ms; t += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The calls that native code made to Dart with that method name. */
    public static List<MethodCall> toDart(String method) {
        List<MethodCall> calls = new CopyOnWriteArrayList<>();
        for (Object[] c : toDart) {
            if (((MethodCall) c[1]).method.equals(method)) {
                calls.add((MethodCall) c[1]);
            }
        }
        return calls;
    }

    public static PlatformView createView(String type, int id, Object args) {
        PlatformView view = engine().getPlatformViewsController().createView(id, type, args);
        idle(0);
        return view;
    }

    public static void disposeView(int id) {
        engine().getPlatformViewsController().disposeView(id);
        idle(0);
    }

    public static void manufacturer(String name) {
        ShadowBuild.setManufacturer(name);
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** The microphone hears this 16-bit little-endian PCM at 16 kHz, in real time, then nothing. */
    public static void mic(byte[] pcm) {
        ShortBuffer samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                int n = Math.min(size, samples.remaining());
                samples.get(data, offset, n);
                try {
                    Thread.sleep(Math.max(n, size) / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return n;
            }
        });
    }
}
