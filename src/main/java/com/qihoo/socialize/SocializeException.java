package com.qihoo.socialize;

/**
 * A failed third-party authorization: the error type (3001 not installed, 3004 refused, 3005 no
 * reply ...) and the platform's own code.
 */
public class SocializeException extends Exception {

    private final int mErrorType;
    private final int mErrorCode;

    public SocializeException(int errorType, int errorCode, String message) {
        super(message);
        mErrorType = errorType;
        mErrorCode = errorCode;
    }

    /**
     * With a cause there is no platform code, so the code is -1.
     */
    public SocializeException(int errorType, String message, Throwable cause) {
        super(message, cause);
        mErrorType = errorType;
        mErrorCode = -1;
    }

    public int getErrorType() {
        return mErrorType;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
