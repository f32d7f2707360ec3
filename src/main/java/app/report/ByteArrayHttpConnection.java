/*
 * Presents an already-received HttpResponse through the HttpURLConnection API, so code written
 * against that class can read a response held in memory. connect and disconnect do nothing. The
 * input and error streams are fresh ByteArrayInputStreams over the response's output and error
 * bytes, or null when those bytes are null.
 */
package app.report;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sdk.report.core.HttpResponse;

public final class ByteArrayHttpConnection extends HttpURLConnection {
    public final HttpResponse response;

    public ByteArrayHttpConnection(URL url, HttpResponse response) {
        super(url);
        this.response = response;
    }

    @Override
    public final void disconnect() {
        // Nothing to release; the response is held in memory.
    }

    @Override
    public final boolean usingProxy() {
        return false;
    }

    @Override
    public final void connect() throws IOException {
        // Nothing to connect; the response is supplied in the constructor.
    }

    @Override
    public final InputStream getErrorStream() {
        return response.getError() == null ? null : new ByteArrayInputStream(response.getError());
    }

    @Override
    public final InputStream getInputStream() {
        return response.getOutput() == null ? null : new ByteArrayInputStream(response.getOutput());
    }

    @Override
    public final int getResponseCode() {
        // A null response reports code 600, which lies outside the standard HTTP status range, so
        // callers see neither a success nor a known status.
        return response == null ? 600 : response.getResponseCode();
    }
}
