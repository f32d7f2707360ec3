package com.qihoo360.accounts.api.auth.i;

/** The outcome of asking the server to send the activation mail again (SendActiveEmail). */
public interface ISendActiveEmailListener {
    /**
     * Success carries nothing beyond the fact that the request went through.
     */
    void onSendActiveEmail();

    void onSendActiveEmailError(int errorType, int errorCode, String message);
}
