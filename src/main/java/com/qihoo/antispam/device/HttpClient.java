/*
 * Sends one HTTP request with a caller-chosen method and an optional byte body. It returns the
 * response body as a String only for status 200, and null otherwise. The status of the latest call
 * that got a response is kept in the shared static lastResponseCode, which any caller can read
 * afterward.
 */
package com.qihoo.antispam.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    /**
     * Left unchanged when a call fails before a status arrives, so it can still hold an earlier
     * call's code.
     */
    public static int lastResponseCode = 0;

    public static String postRequest(String reqMethod, String urlStr, byte[] data) {
        OutputStream outputStream = null;
        HttpURLConnection httpClient = null;
        try {
            Logger.debug(null, "doHttpReqeustPost url : %s", urlStr);
            URL url = new URL(urlStr);
            httpClient = (HttpURLConnection) url.openConnection();
            httpClient.setDoInput(true);
            httpClient.setDoOutput(true);
            httpClient.setRequestMethod(reqMethod);
            // Connecting and each read both give up after 5 seconds. A timeout surfaces as an
            // exception, and null is returned.
            httpClient.setConnectTimeout(5000);
            httpClient.setReadTimeout(5000);
            httpClient.setUseCaches(false);
            httpClient.setRequestProperty("Content-type", "multipart/form-data");
            httpClient.connect();
            // A null or empty body means nothing is written.
            if (data == null || data.length == 0) {
                // 无请求体时不写入
            } else {
                outputStream = httpClient.getOutputStream();
                outputStream.write(data);
                outputStream.flush();
            }

            lastResponseCode = httpClient.getResponseCode();
            if (lastResponseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpClient.getInputStream();
                return readStream(inputStream);
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL or a timeout, is printed, and the method
            // falls through to return null.
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.disconnect();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
            }
        }
        return null;
    }

    private static String readStream(InputStream ins) {
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = ins.read(buffer)) != -1) {
                outs.write(buffer, 0, len);
            }
            // The bytes are decoded with the platform default charset.
            return new String(outs.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                outs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
