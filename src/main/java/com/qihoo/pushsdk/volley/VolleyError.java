/*
 * Exception that can carry the HTTP response of a failed request and the request's duration. Only
 * the NetworkResponse constructor sets networkResponse; the other constructors leave it null.
 * networkTimeMs stays 0 until setNetworkTimeMs is called after construction.
 */
package com.qihoo.pushsdk.volley;

import com.android.volley.NetworkResponse;

/**
 * Exception style class encapsulating Volley errors
 */
public class VolleyError extends Exception {

    /**
     * response代表着一个http请求的返回数据
     */
    public final NetworkResponse networkResponse;
    /**
     * 请求耗时（毫秒）
     */
    private long networkTimeMs;

    public VolleyError() {
        networkResponse = null;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }

    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    /**
     * Keeps the response but sets no message or cause.
     */
    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
