/*
 * Sends one request over HttpURLConnection and returns the reply body as UTF-8 text. The request's
 * getBody picks the method: null means GET, and anything else a form-encoded POST. Cookies from
 * the Set-Cookie headers of a 200 reply go into a map that the caller reads with getCookies after
 * requestString returns.
 */
package com.qihoo360.accounts.api.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs an HTTP request and reads the reply as UTF-8 text; the reply's cookies are kept by name.
 */
public class StringHttpRequest {

    /**
     * In milliseconds, used as both the connect and the read timeout.
     */
    private static final int TIMEOUT = 20000;

    private final HttpGetRequest request;
    /**
     * Filled by requestString. Reusing one instance for several calls gathers cookies, and a later
     * value replaces an earlier one of the same name.
     */
    private final Map<String, String> cookies = new HashMap<String, String>();

    public StringHttpRequest(HttpGetRequest request) {
        this.request = request;
    }

    public Map<String, String> getCookies() {
        return cookies;
    }

    public String requestString() throws IOException, HttpRequestException {
        HttpURLConnection conn = (HttpURLConnection) request.getUri().toURL().openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            // Headers and Content-Type are set before getOutputStream, because a connection
            // rejects request properties once it is connected.
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // Redirects are already followed here, so any final status other than 200 throws
            // HttpRequestException carrying that status; a 404 gives error code 404 and nothing is
            // read.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpRequestException(status, "http status " + status);
            }
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    continue;
                }
                for (String c : header.getValue()) {
                    // Only the name=value before the first ';' is kept, so "Q=abc; path=/" stores
                    // Q -> abc. A pair with no '=' or with an empty name is skipped.
                    String pair = c.split(";", 2)[0];
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
