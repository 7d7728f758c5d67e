/* Plain stand-in for the Tencent speech-evaluation SDK (scoring service, not served): the kind of
   PCM source a TAIConfig takes. */
package com.tencent.cloud.soe.audio.data;

public interface TAIPcmDataSource {
}
