/*
 * Sends a byte body as a form POST with ten-second connect and read timeouts. It returns the
 * status code together with the response body read as UTF-8.
 */
package com.qihoo.antispam.holmes.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/** Posts an upload form; any failure to reach the server is a response with code -1. */
public class Uploader {

    public static class Response {
        public int code;
        public String body;
    }

    /**
     * Only a malformed url escapes as an exception, and it is thrown before any connection is
     * opened.
     */
    public static Response post(String url, byte[] data) throws MalformedURLException {
        URL target = new URL(url);
        Response response = new Response();
        // The code stays -1 when opening or writing throws, because the catch below only logs. A
        // status that was read before a later read failure is kept.
        response.code = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
            response.code = connection.getResponseCode();
            // Codes of 400 and up are read from the error stream, which can be null, and then body
            // stays null.
            InputStream in = response.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                response.body = bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
