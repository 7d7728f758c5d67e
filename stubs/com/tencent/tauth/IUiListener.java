/* Plain stand-in for the QQ SDK (com.tencent.tauth, not served): the callback of a login or a share. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
