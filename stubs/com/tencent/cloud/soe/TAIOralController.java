/* Plain stand-in for the Tencent speech-evaluation SDK (scoring service, not served): records the
   microphone through AudioRecord (16 kHz, mono, 16-bit) on a thread of its own, hands on every
   buffer, reports progress once a second and, when stopped, scores what it heard against the
   reference text: the span from the first to the last voiced 100 ms frame (RMS level at or above
   vadDBThreshold) is shared evenly among the words of "ref_text", and a word's accuracy is the
   voiced part of its share. A failing microphone ends the evaluation with onError alone. */
package com.tencent.cloud.soe;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.tencent.cloud.soe.entity.ClientException;
import com.tencent.cloud.soe.entity.OralEvaluationRequest;
import com.tencent.cloud.soe.entity.TAIConfig;
import com.tencent.cloud.soe.listener.OralEvaluationStateListener;
import com.tencent.cloud.soe.listener.TAIListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TAIOralController {
    private static final String TAG = "TAIOral";
    private static final int RATE = 16000;
    private static final int FRAME = RATE / 10;

    private final TAIConfig config;
    private volatile boolean recording;

    public TAIOralController(TAIConfig config) {
        this.config = config;
    }

    public void startOralEvaluation(TAIListener listener, OralEvaluationStateListener stateListener) {
        OralEvaluationRequest request = new OralEvaluationRequest(Integer.toHexString(
                (config.appID + ":" + config.secretID + ":" + System.currentTimeMillis()).hashCode()));
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // Always records the microphone: config.dataSource is never read here, whereas the real
        // SDK's TAIPcmDataSource lets an app feed its own PCM instead.
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, FRAME * 2));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "microphone unavailable");
            // Only the ClientException is passed; the ServerException and report arguments stay
            // null, since this stub never reaches a scoring server.
            listener.onError(request, new ClientException("AudioRecord not initialized"), null, null);
            return;
        }
        record.startRecording();
        recording = true;
        Log.i(TAG, "start " + request + ", ref_text: " + config.apiParams.get("ref_text"));
        stateListener.onStartRecord(request);
        new Thread(() -> record(record, request, listener, stateListener), TAG).start();
    }

    public void stopOralEvaluation() {
        Log.i(TAG, "stop");
        recording = false;
    }

    public void release() {
        Log.i(TAG, "release");
        recording = false;
    }

    private void record(AudioRecord record, OralEvaluationRequest request, TAIListener listener,
            OralEvaluationStateListener stateListener) {
        short[] buf = new short[FRAME];
        List<Float> levels = new ArrayList<>();
        long samples = 0;
        double energy = 0, frameEnergy = 0;
        int quiet = 0;
        while (recording) {
            int n = record.read(buf, 0, FRAME);
            if (n < 0) {
                Log.e(TAG, "read failed: " + n);
                record.stop();
                record.release();
                listener.onError(request, new ClientException("AudioRecord.read " + n), null, null);
                return;
            }
            if (n > 0) {
                stateListener.onAudioData(Arrays.copyOf(buf, n), n);
            }
            for (int i = 0; i < n; i++) {
                double s2 = (double) buf[i] * buf[i];
                energy += s2;
                frameEnergy += s2;
                if (++samples % FRAME != 0) {
                    continue;
                }
                float db = db(frameEnergy / FRAME);
                frameEnergy = 0;
                levels.add(db);
                listener.onVolumeDb(db);
                quiet = db < config.vadDBThreshold ? quiet + 1 : 0;
                if (config.enableVAD && quiet == Math.max(1, (config.vadInterval + 99) / 100)) {
                    Log.i(TAG, "vad: " + config.vadInterval + " ms under " + config.vadDBThreshold + " dB");
                    listener.onVad();
                    if (config.stopOnVadDetected) {
                        recording = false;
                    }
                }
                if (levels.size() % 10 == 0) {
                    listener.onMessage(new JSONObject(map("samples", samples,
                            "seconds", round(samples / (double) RATE), "volumeDb", round(db))).toString());
                }
            }
        }
        if (samples % FRAME != 0) {
            levels.add(db(frameEnergy / (samples % FRAME)));
        }
        record.stop();
        record.release();
        Log.i(TAG, "stopped " + request + " after " + samples + " samples");
        stateListener.onStopRecord(request);
        listener.onFinish(report(request, samples, energy, levels));
    }

    private String report(OralEvaluationRequest request, long samples, double energy, List<Float> levels) {
        Object text = config.apiParams.get("ref_text");
        List<String> words = new ArrayList<>();
        for (String w : String.valueOf(text == null ? "" : text).split("[^\\p{L}\\p{N}']+")) {
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        int first = -1, last = -1;
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i) >= config.vadDBThreshold) {
                first = first < 0 ? i : first;
                last = i;
            }
        }
        int start = Math.max(first, 0), span = first < 0 ? 0 : last - first + 1;
        List<Object> entries = new ArrayList<>();
        double accuracy = 0;
        int heard = 0;
        for (int w = 0; w < words.size(); w++) {
            int from = start + span * w / words.size(), to = start + span * (w + 1) / words.size();
            int voiced = 0;
            for (int i = from; i < to; i++) {
                voiced += levels.get(i) >= config.vadDBThreshold ? 1 : 0;
            }
            double acc = to > from ? 100.0 * voiced / (to - from) : 0;
            accuracy += acc / words.size();
            heard += voiced > 0 ? 1 : 0;
            entries.add(map("word", words.get(w), "beginMs", from * 100, "endMs", to * 100,
                    "accuracy", round(acc)));
        }
        double completion = words.isEmpty() ? 0 : (double) heard / words.size();
        // This report is the stub's own JSON, built from loudness alone, not the service's
        // pronunciation result, so its field names and scores do not match what the real service
        // returns.
        String report = new JSONObject(map("id", request.id, "refText", text,
                "seconds", round(samples / (double) RATE),
                "volumeDb", round(db(samples == 0 ? 0 : energy / samples)),
                "accuracy", round(accuracy), "completion", round(completion),
                "score", round(accuracy * completion), "words", entries)).toString();
        Log.i(TAG, "report: " + report);
        return report;
    }

    private static float db(double meanSquare) {
        return (float) (10 * Math.log10(Math.max(meanSquare, 1)));
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
