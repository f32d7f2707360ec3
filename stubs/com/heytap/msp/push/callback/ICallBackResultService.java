package com.heytap.msp.push.callback;

/** Stand-in for the OPPO (heytap) push SDK's result callback; code 0 is success. */
public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);

    void onError(int code, String message);
}
