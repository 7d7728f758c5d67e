/* Plain stand-in for the Tencent speech-evaluation SDK (scoring service, not served): results and
   errors of an evaluation. */
package com.tencent.cloud.soe.listener;

import com.tencent.cloud.soe.entity.ClientException;
import com.tencent.cloud.soe.entity.OralEvaluationRequest;
import com.tencent.cloud.soe.entity.ServerException;

public interface TAIListener {
    void onFinish(String reportContent);

    void onError(OralEvaluationRequest request, ClientException clientException,
            ServerException serverException, String reportContent);

    void onMessage(String messageContent);

    void onVad();

    void onVolumeDb(float volume);
}
