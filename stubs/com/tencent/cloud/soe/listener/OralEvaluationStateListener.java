/* Plain stand-in for the Tencent speech-evaluation SDK (scoring service, not served): the
   recording's start, its PCM buffers (16 kHz mono 16-bit) and its stop. */
package com.tencent.cloud.soe.listener;

import com.tencent.cloud.soe.entity.OralEvaluationRequest;

public interface OralEvaluationStateListener {
    void onStartRecord(OralEvaluationRequest request);

    void onAudioData(short[] audioData, int readBufferLength);

    void onStopRecord(OralEvaluationRequest request);
}
