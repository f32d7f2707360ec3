/*
 * Builds a form-encoded POST body from a map of parameters. StringHttpRequest sends a POST
 * whenever getBody is non-null, and here it never returns null.
 */
package com.qihoo360.accounts.api.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * An HTTP POST whose body is the form-encoded post parameters.
 */
public class HttpPostRequest extends HttpGetRequest {

    private Map<String, String> postParameters;

    public void setPostParameters(Map<String, String> postParameters) {
        this.postParameters = postParameters;
    }

    @Override
    public byte[] getBody() {
        StringBuilder sb = new StringBuilder();
        if (postParameters != null) {
            try {
                for (Map.Entry<String, String> e : postParameters.entrySet()) {
                    // '&' goes only between pairs, and a null value is encoded as empty, so {a=1,
                    // b=null} gives the body "a=1&b=".
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
                return sb.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        // With no parameters the body is empty but not null, so the request still goes out as a
        // POST.
        return new byte[0];
    }
}
