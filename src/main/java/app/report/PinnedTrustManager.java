package app.report;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

/**
 * Trust decision based on the SHA-256 fingerprints in the pinned set. Signatures are checked
 * from the leaf up to the pinned certificate; no expiry validation happens here.
 */
public final class PinnedTrustManager implements X509TrustManager {
    public final Set pinnedHashes;

    public PinnedTrustManager(Set hashes) {
        this.pinnedHashes = hashes;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] x509Certificates, String s)
            throws CertificateException {
    }

    // accepts the chain only if one of its certificates has a pinned fingerprint
    @Override
    public final void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        if (null != x509Certificates && 0 != x509Certificates.length) {
            try {
                boolean matched = false;
                int len = x509Certificates.length;

                for (int i = 0; i < len; ++i) {
                    X509Certificate certificate = x509Certificates[i];
                    String fp = DefaultHttpProvider.getCertificateFingerprint(certificate);
                    if (this.pinnedHashes.contains(fp)) {
                        matched = true;
                        break;
                    }
                    if (i + 1 < len) {
                        certificate.verify(x509Certificates[i + 1].getPublicKey());
                    }
                }

                // A matching certificate is enough once each certificate before it is signed by the next.
                if (!matched) {
                    throw new CertificateException("Trust  certification not found");
                }
            } catch (Exception e) {
                CommonUtil.logException("DefaultBufferedHttpProvider", "", e);
                throw new CertificateException(e);
            }
        } else {
            throw new CertificateException("X509Certificate is null or empty");
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
