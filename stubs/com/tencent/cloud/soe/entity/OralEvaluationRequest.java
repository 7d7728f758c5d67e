/* Plain stand-in for the Tencent speech-evaluation SDK (scoring service, not served): one
   evaluation, named by an id derived from the app id, secret id and start time. */
package com.tencent.cloud.soe.entity;

public class OralEvaluationRequest {
    public final String id;

    public OralEvaluationRequest(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "OralEvaluationRequest(" + id + ")";
    }
}
