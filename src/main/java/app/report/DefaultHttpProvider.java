/*
 * Sends GET and POST requests through HttpURLConnection and wraps the status code and UTF-8 body
 * in an HttpResponse. doGet and doPost both go through request, which applies headers, fixed
 * timeouts and no redirects, then optionally pins TLS: when SdkConfig supplies a non-empty
 * whitelist of certificate fingerprints, a PinnedTrustManager and a PinnedHostnameVerifier are
 * installed, each comparing getCertificateFingerprint output against the same copied set. A
 * request body, if given, is streamed with a fixed length before the response is read, and once
 * reading succeeds or fails the connection is disconnected.
 */
package app.report;

import android.os.Build;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import sdk.report.core.HttpClient;
import sdk.report.core.HttpResponse;
import sdk.report.core.SdkConfig;

public final class DefaultHttpProvider implements HttpClient {
    // lower-case hex SHA-256 of the encoded certificate
    public static String getCertificateFingerprint(Certificate c)
            throws NoSuchAlgorithmException, CertificateException {
        byte[] in = c.getEncoded();
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] out = md.digest(in);
        // Set lookups are exact string matches, so whitelist entries must be in this same
        // lower-case hex form to match.
        return CommonUtil.bytesToHex(out).toLowerCase();
    }

    public final HttpResponse request(String url, String method,
                                 Map<String, String> headers, byte[] body) throws Exception {
        HttpURLConnection openConnection = (HttpURLConnection) (new URL(url)).openConnection();

        if (headers != null) {
            for (String key : headers.keySet()) {
                openConnection.setRequestProperty(key, headers.get(key));
            }
        }

        // Below API 19 the connection is told to close after the exchange instead of being kept
        // alive.
        if (Build.VERSION.SDK_INT < 19) {
            openConnection.setRequestProperty("Connection", "close");
        }

        // Connect timeout is 45 000 ms (3 × 15 × 1000) and read timeout is 60 000 ms (4 × 15 ×
        // 1000).
        openConnection.setConnectTimeout(3 * 15 * 1000);
        openConnection.setReadTimeout(4 * 15 * 1000);
        openConnection.setAllowUserInteraction(false);
        openConnection.setInstanceFollowRedirects(false);
        openConnection.setRequestMethod(method);
        openConnection.setUseCaches(false);
        openConnection.setDoInput(true);

        // pin server certificates when a whitelist of fingerprints is configured
        final Set WHITELIST = new HashSet<>(SdkConfig.getWhitelist());
        if (openConnection instanceof HttpsURLConnection && !WHITELIST.isEmpty()) {
            HttpsURLConnection conn = (HttpsURLConnection) openConnection;
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{new PinnedTrustManager(WHITELIST)},
                        new SecureRandom());
                conn.setSSLSocketFactory(context.getSocketFactory());
                conn.setHostnameVerifier(new PinnedHostnameVerifier(WHITELIST));
            } catch (Exception e) {
                CommonUtil.logException("DefaultBufferedHttpProvider", "", e);
            }
        }

        if (body != null) {
            long bodyLength = body.length;
            // setFixedLengthStreamingMode(long) needs API 19; older releases take the int
            // overload, so the length is cast.
            if (Build.VERSION.SDK_INT >= 19) {
                openConnection.setFixedLengthStreamingMode(bodyLength);
            } else if (Build.VERSION.SDK_INT < 19) {
                openConnection.setFixedLengthStreamingMode((int) bodyLength);
            }

            openConnection.setRequestProperty("Content-Length", String.valueOf(bodyLength));
            openConnection.setDoOutput(true);
            OutputStream ops = openConnection.getOutputStream();
            ops.write(body);
            ops.flush();
            ops.close();
        }

        final int responseCode;
        final String str;
        try {
            // For error statuses HttpURLConnection's getInputStream throws, which lands in the
            // catch below, so the caller gets an Exception instead of a response carrying the
            // code.
            responseCode = openConnection.getResponseCode();
            str = CommonUtil.readStream(openConnection.getInputStream(), "UTF-8");
        } catch (Throwable t) {
            throw new Exception(t);
        } finally {
            CommonUtil.closeQuietly(null);
            // Runs on success and failure alike; the body has already been read into str, so the
            // returned response does not depend on the open connection.
            openConnection.disconnect();
        }

        return new HttpResponse() {
            @Override
            public final int getResponseCode() {
                return responseCode;
            }

            @Override
            public final byte[] getOutput() {
                // getOutput re-encodes str with the platform default charset; getError is always
                // null.
                if (str == null) {
                    return null;
                }
                return str.getBytes();
            }

            @Override
            public final byte[] getError() {
                return null;
            }
        };
    }

    @Override
    public final HttpResponse doGet(String str, Map<String, String> map) throws Exception {
        return request(str, "GET", map, null);
    }

    @Override
    public final HttpResponse doPost(String str, Map<String, String> map, byte[] bArr) throws Exception {
        return request(str, "POST", map, bArr);
    }

    public static final class PinnedHostnameVerifier implements HostnameVerifier {
        public final Set<String> pinnedHashes;

        public PinnedHostnameVerifier(Set<String> whitelist) {
            pinnedHashes = whitelist;
        }

        @Override
        public final boolean verify(String str, SSLSession sSLSession) {
            // The host name argument is not consulted: the session passes when any peer
            // certificate's fingerprint is in the pinned set, and any exception, such as an
            // unverified peer, yields false.
            boolean found = false;
            try {
                Certificate[] peerCerts = sSLSession.getPeerCertificates();
                for(Certificate c : peerCerts){
                    String fingerprint = getCertificateFingerprint(c);
                    if (pinnedHashes.contains(fingerprint)) {
                        found = true;
                        break;
                    }
                }
            } catch (Throwable t) {
            }

            return found;
        }
    }
}
