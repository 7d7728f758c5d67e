/* Plain stand-in for the Tencent speech-evaluation SDK (scoring service, not served): the
   microphone as PCM source. TAIOralController records it through android.media.AudioRecord; the
   flag is taken as callers pass it. */
package com.tencent.cloud.soe.audio.data;

public class TAIDataSource implements TAIPcmDataSource {
    public TAIDataSource(boolean useMic) {
    }
}
