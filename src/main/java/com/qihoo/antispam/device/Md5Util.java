/*
 * Produces lowercase hex MD5 digests of strings and maps placeholder-like input, or any failure,
 * to an empty string. md5 hashes the UTF-8 bytes and formats them with toHex, and md5Set applies
 * md5 to each entry of a set.
 */
package com.qihoo.antispam.device;

import android.text.TextUtils;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Md5Util {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String md5(String text) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, 359, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String hash = "";
        try {
            // Null or empty input returns "" before any hashing.
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            // These sentinel values (with "unknown" and "null" compared ignoring case) count as no
            // data and give "" instead of a hash.
            if (text.isEmpty() || text.equals("")
                    || text.equals("unknown") || text.equalsIgnoreCase("unknown")
                    || text.equals("0") || text.equalsIgnoreCase("null")
                    || text.equals("[]")) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes("UTF-8"));
            hash = toHex(digest.digest());
            // MD5 of the empty string
            if (hash.equalsIgnoreCase("d41d8cd98f00b204e9800998ecf8427e")) {
                return "";
            }

        } catch (Throwable t) {
            // A failure is logged, and "" is returned, because hash is only assigned once toHex
            // completes.
            Logger.error(t, null);
        }
        return hash;
    }

    public static String toHex(byte[] md5Value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{md5Value}, null, changeQuickRedirect, true, 360, new Class[]{byte[].class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder sb = new StringBuilder(64);
        for (byte b : md5Value) {
            // Masking with 0xFF turns a negative byte into 0..255, and values below 16 get a
            // leading zero so that each byte becomes exactly two digits. For example, byte -1
            // becomes "ff" and byte 10 becomes "0a".
            int tmp = b & 0xFF;
            if (tmp < 16) {
                sb.append("0");
            }
            String hex = Integer.toHexString(tmp);
            sb.append(hex);
        }
        return sb.toString();
    }

    /** Hashes each entry, using only its first 8 characters when it is long enough. */
    public static Set md5Set(Set set){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{set}, null, changeQuickRedirect, true, 362, new Class[]{Set.class}, Set.class);
        if (proxyResult.isSupported) {
            return (Set) proxyResult.result;
        }
        Set info = null;
        // Null or empty input returns null, not an empty set.
        if(set==null||set.isEmpty()){
            return info;
        }
        info = new HashSet(2);
        Iterator<String> iterator = set.iterator();
        String value;
        String tag;
        while(iterator.hasNext()){
            value = iterator.next();
            // For example, "abcdefghij" hashes only "abcdefgh", so entries that share their first
            // eight characters collapse into one hash in the result set.
            if(value.length()>= 8){
               tag = md5(value.substring(0,8));
            }else {
                tag = md5(value);
            }
            info.add(tag);
        }

        return info;
    }
}
