package com.qihoo.sdk.report;

/**
 * A whole HTTP answer held in memory: status code, body and error body.
 */
public final class HttpBufferedResponse {
    private final int responseCode;
    private final byte[] output;
    private final byte[] error;

    /**
     * The arrays are stored as given, not copied, so later changes by the caller show through the
     * getters.
     */
    public HttpBufferedResponse(int responseCode, byte[] output, byte[] error) {
        this.responseCode = responseCode;
        this.output = output;
        this.error = error;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getOutput() {
        return output;
    }

    public byte[] getError() {
        return error;
    }
}
