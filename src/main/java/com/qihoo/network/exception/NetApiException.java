package com.qihoo.network.exception;

import java.io.IOException;

/**
 * A reply whose code is not 0, or that can't be read: thrown by the response converter, so it
 * reaches the call's onFailure. Carries the code, the message, the raw body and, when the body
 * still parsed, the converted object.
 */
public class NetApiException extends IOException {
    public final int code;
    public final String result;
    private Object convertedObj;

    /**
     * msg becomes getMessage(); code and result can't change once the exception is made.
     */
    public NetApiException(int code, String msg, String result) {
        super(msg);
        this.code = code;
        this.result = result;
    }

    /**
     * Stays null unless called.
     */
    public void setConvertedObj(Object convertedObj) {
        this.convertedObj = convertedObj;
    }
}
