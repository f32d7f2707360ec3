package com.qihoo.sdk.report;

import java.util.Map;

/**
 * Sends the SDK's HTTP requests; the host app may hand in its own through QHConfig.
 */
public interface HttpBufferedProvider {
    /**
     * The body goes out as the given bytes; any failure is thrown to the caller.
     */
    HttpBufferedResponse doPost(String url, Map<String, String> headers, byte[] body) throws Exception;

    HttpBufferedResponse doGet(String url, Map<String, String> headers) throws Exception;
}
