package com.qihoo360.accounts.api.http;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP GET: the address and the headers to send.
 */
public class HttpGetRequest {

    protected URI uri;
    /**
     * Insertion order is kept, and a repeated name replaces the earlier value.
     */
    protected final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void setUri(URI uri) {
        this.uri = uri;
    }

    public URI getUri() {
        return uri;
    }

    public void addHttpHeader(String name, String value) {
        // Headers with null or empty values are skipped, such as the empty Cookie string of an RPC
        // with no cookies.
        if (name != null && value != null && value.length() > 0) {
            headers.put(name, value);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The form body to send, or null for a GET.
     */
    public byte[] getBody() {
        // StringHttpRequest sends a POST only when this is not null.
        return null;
    }
}
