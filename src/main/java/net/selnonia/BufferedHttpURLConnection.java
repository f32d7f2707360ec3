/*
 * Presents a response that is already held as an HttpURLConnection. connect and disconnect do
 * nothing and no proxy is reported, while the streams and status code are read from the stored
 * response rather than from the network.
 */
package net.selnonia;

import com.qihoo.sdk.report.HttpBufferedResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The buffered HTTP URL connection.
 */
public final class BufferedHttpURLConnection extends HttpURLConnection {
  public final HttpBufferedResponse response;

    public BufferedHttpURLConnection(URL url, HttpBufferedResponse response) {
    super(url);

      this.response = response;
  }

  @Override public final void connect() throws IOException {
  }

  @Override public final void disconnect() {
  }

  @Override public final boolean usingProxy() {
    return false;
  }

  @Override public final InputStream getInputStream() {
    // Each call builds a new stream over the stored body bytes, so the body can be read more than
    // once; a null body gives null.
    return response.getOutput() == null ? null : new ByteArrayInputStream(response.getOutput());
  }

  @Override public final InputStream getErrorStream() {
    // The error body follows the same rule: a new stream on each call, or null when there is no
    // error body.
    return response.getError() == null ? null : new ByteArrayInputStream(response.getError());
  }

  @Override public final int getResponseCode() {
    // no response: report a generic 600 status code
      return response == null ? 600 : response.getResponseCode();
  }
}
