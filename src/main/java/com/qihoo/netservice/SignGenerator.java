package com.qihoo.netservice;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The request sign: lower-case hex MD5 of the given fields joined by "&amp;", in the order given.
 */
public class SignGenerator {

    public String generate(String... fields) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.join("&", fields).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
