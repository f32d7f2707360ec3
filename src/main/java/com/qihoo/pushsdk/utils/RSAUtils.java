/*
 * Decides whether a Base64 signature matches the UTF-8 bytes of a message under a public key built
 * into the class, using SHA-1 with RSA.
 */
package com.qihoo.pushsdk.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the push server's signature on a message with the server's public key.
 */
public class RSAUtils {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCDkUYGImgos63p7d0qpwCUFcoug7YZUUFir7MHjr/VEVjqTXVQFQSwiDkC1r9iOIeqHKlKbN82ohsae75FIj1+y/D1mGqMDhWMKgUhfrQmiH2QAGrAC4DvM+Ic+O84KWou92Y9+0PqQarRy55+A0prMl6vYHm5PWw9gvee0Og/pQIDAQAB";

    public static boolean verify(String data, String sign) throws Exception {
        // The key is decoded and rebuilt from its X.509 form on every call; nothing is cached
        // between calls.
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initVerify(key);
        signature.update(data.getBytes("UTF-8"));
        // A mismatch returns false; a malformed signature or key throws instead of returning.
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }
}
