/*
 * Sends GET and POST requests through HttpURLConnection. It resolves the address with
 * GlobalConfig.serverUrl, applies the given headers, and returns the status code with the whole
 * response body buffered in memory. A body with a status below 400 goes in the output slot, and
 * one with 400 or above goes in the error slot. The connection is disconnected in every case,
 * including when the call throws.
 */
package com.qihoo.sdk.report.common;

import com.qihoo.sdk.report.HttpBufferedProvider;
import com.qihoo.sdk.report.HttpBufferedResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The SDK's own HTTP client over HttpURLConnection, used when the app hands in none.
 */
public final class NetworkProvider implements HttpBufferedProvider {
    /**
     * In milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 20000;

    @Override
    public HttpBufferedResponse doPost(String url, Map<String, String> headers, byte[] body) throws Exception {
        return request(url, "POST", headers, body);
    }

    @Override
    public HttpBufferedResponse doGet(String url, Map<String, String> headers) throws Exception {
        return request(url, "GET", headers, null);
    }

    private static HttpBufferedResponse request(String url, String method, Map<String, String> headers, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(GlobalConfig.serverUrl(url)).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // headers must not be null, and every entry is set as a request property.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only a non-null body switches on output, so a GET sends none. The stream is closed
            // before the response code is read.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            // Only one of the two streams is read. getErrorStream may return null, which readAll
            // turns into a null array.
            byte[] output = code < 400 ? readAll(connection.getInputStream()) : null;
            byte[] error = code >= 400 ? readAll(connection.getErrorStream()) : null;
            return new HttpBufferedResponse(code, output, error);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // The stream is closed only after a full read. If a read throws, the stream is left to the
        // disconnect in request.
        in.close();
        return out.toByteArray();
    }
}
