/*
 * Drives the soe channel against a fake microphone: begin starts recording and evaluating a
 * reference text, progress messages come while audio is heard, stop ends it and onFinish carries
 * the JSON result and the path of a WAV file of the recorded PCM. A stop within two seconds also
 * sends cancel, and a failing microphone still finishes with the audio it gave.
 */
package com.belnorio.soe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import com.belnorio.xiaodaka.Host;
import com.google.gson.Gson;

import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SoeTest {
    /** 3 s at 16 kHz: two voiced bursts ("good", "morning") between silences. */
    private final byte[] pcm = new byte[96000];

    @Before
    public void setUp() {
        // Sample i falls at time i/16000 s; 48000 samples fill the 96000 bytes, so 3 s.
        for (int i = 0; i < pcm.length / 2; i++) {
            double t = i / 16000.0;
            int s = 0;
            // Samples inside a window are the three-tone mix scaled by a half-sine envelope
            // peaking at 6000 mid-window; all others stay 0.
            for (double[] w : new double[][]{{.3, .9}, {1.2, 2.1}}) {
                if (t >= w[0] && t < w[1]) {
                    s = (int) (6000 * Math.sin(Math.PI * (t - w[0]) / (w[1] - w[0]))
                            * (Math.sin(880 * t) + .5 * Math.sin(1760 * t) + .3 * Math.sin(4400 * t)));
                }
            }
            // Stored little-endian, low byte first; for s = -1 both bytes become 0xFF.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        Host.startMain(null);
        Host.mic(pcm);
    }

    private Map<?, ?> finish() {
        // Polls in 10 ms steps for up to 3000 ms; if no onFinish arrived, get(0) then throws on
        // the empty list.
        for (int t = 0; t < 3000 && Host.toDart("onFinish").isEmpty(); t += 10) {
            Host.idle(10);
        }
        return (Map<?, ?>) Host.toDart("onFinish").get(0).arguments;
    }

    @Test
    public void evaluatesWhatTheMicrophoneHeardAndSavesItAsWav() throws Exception {
        assertEquals(true, Host.call("soe", "begin", Map.of("string", "good morning")));
        Host.idle(0);
        assertEquals(1, Host.toDart("onStart").size());
        for (int t = 0; t < 6000 && Host.toDart("onMessage").size() < 3; t += 10) {
            Host.idle(10); // progress once a second of audio: all 3 s heard
        }
        assertEquals(true, Host.call("soe", "stop", null));
        Map<?, ?> done = finish();
        assertTrue(Host.toDart("cancel").isEmpty());
        Map<?, ?> report = new Gson().fromJson((String) done.get("result"), Map.class);
        assertEquals("good morning", report.get("refText"));
        assertEquals(3.0, report.get("seconds"));
        // Two words in the reference text give two word results.
        assertEquals(2, ((List<?>) report.get("words")).size());

        File wav = new File((String) done.get("audio"));
        assertEquals(Host.app().getCacheDir(), wav.getParentFile());
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(b.array(), 0, 4));
        // The RIFF size counts everything after its first 8 bytes: 36 header bytes plus 96000 data
        // bytes, so 96036.
        assertEquals(36 + pcm.length, b.getInt(4));
        assertEquals("WAVEfmt ", new String(b.array(), 8, 8));
        assertEquals(16, b.getInt(16));
        assertEquals(1, b.getShort(20));
        assertEquals(1, b.getShort(22));
        assertEquals(16000, b.getInt(24));
        // Byte rate is 16000 samples/s × 1 channel × 2 bytes = 32000, and block align is 1 × 2 =
        // 2.
        assertEquals(32000, b.getInt(28));
        assertEquals(2, b.getShort(32));
        assertEquals(16, b.getShort(34));
        assertEquals("data", new String(b.array(), 36, 4));
        assertEquals(pcm.length, b.getInt(40));
        assertArrayEquals(pcm, Arrays.copyOfRange(b.array(), 44, b.capacity()));
    }

    @Test
    public void stopWithinTwoSecondsAlsoCancels() {
        assertEquals(Host.NOT_IMPLEMENTED, Host.call("soe", "pause", null));
        Host.call("soe", "begin", Map.of("string", "good morning"));
        Host.idle(1000);
        assertEquals(true, Host.call("soe", "stop", null));
        Map<?, ?> done = finish();
        List<MethodCall> cancel = Host.toDart("cancel");
        assertEquals(1, cancel.size());
        assertEquals("cancel", cancel.get(0).arguments);
        assertTrue(((String) done.get("audio")).endsWith(".wav"));
    }

    @Test
    public void aFailingMicrophoneStillFinishesWithWhatWasHeard() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int reads;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                // Five full reads succeed, then every read reports a dead object.
                return ++reads <= 5 ? size : AudioRecord.ERROR_DEAD_OBJECT;
            }
        });
        Host.call("soe", "begin", Map.of("string", "good morning"));
        Map<?, ?> done = finish();
        assertNull(done.get("result"));
        // The 44-byte header plus five reads of 3200 bytes each, so each read asked for 1600
        // samples.
        assertEquals(44 + 5 * 3200, new File((String) done.get("audio")).length());
    }
}
