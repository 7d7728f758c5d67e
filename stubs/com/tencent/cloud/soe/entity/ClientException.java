/* Plain stand-in for the Tencent speech-evaluation SDK (scoring service, not served): an error on
   the device side, e.g. the microphone failing. */
package com.tencent.cloud.soe.entity;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
