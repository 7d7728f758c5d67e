/* Plain stand-in for the Tencent speech-evaluation SDK (scoring service, not served): an error from
   the scoring server, which this stand-in never reaches, so none is raised. */
package com.tencent.cloud.soe.entity;

public class ServerException extends Exception {
}
