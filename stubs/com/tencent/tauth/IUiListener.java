package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK (not served by any registry): the listener of a QQ share's or login's outcome.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
