// Stand-in for the ad SDK's error type (the ad SDK is an ad service, not rebuilt).
package com.qihoo.news.zt.base;

public class ZtError {
    public final int code;
    public final String message;

    public ZtError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
