/* Plain stand-in for the Honor push SDK (not served): the answer to a request. */
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
