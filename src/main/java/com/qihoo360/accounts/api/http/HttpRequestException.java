package com.qihoo360.accounts.api.http;

/**
 * An HTTP exchange that ended with a status other than 200, or could not be made; the error code
 * is the HTTP status, or 20107 when there was none.
 */
public class HttpRequestException extends Exception {

    private final int errorCode;

    /**
     * errorCode is the HTTP status whenever one was received.
     */
    public HttpRequestException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
