/*
 * Builds one signed, encrypted POST call to the accounts server's intf.php. Callers chain params
 * and cookie, then hand the object to the request wrapper. getUri gives the address, getCookie the
 * Cookie header and getCryptedParams the body, while deCryptResult opens the reply text.
 * Parameters are kept sorted by key, so the same set of values gives the same signature text
 * whatever order they were added in.
 */
package com.qihoo360.accounts.api.auth.p;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.base.utils.DesUtil;
import com.qihoo360.accounts.base.utils.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * One call of an accounts server method. Its parameters are signed (md5 of the sorted pairs and
 * the sign key) and sealed with the app's crypt key; the reply comes back sealed the same way.
 */
public class UserCenterRpc {

    /**
     * Sent as the "v" parameter, so it is part of every signature.
     */
    public static final String SDK_VERSION = "v3.1.56.5";

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final String mMethod;
    /**
     * The TreeMap keeps keys sorted for signing, and a repeated key replaces the older value.
     */
    private final Map<String, String> mParams = new TreeMap<String, String>();
    /**
     * Insertion order is kept, so the Cookie header lists names in the order they were added.
     */
    private final Map<String, String> mCookies = new LinkedHashMap<String, String>();

    public UserCenterRpc(Context context, ClientAuthKey authKey, String method) {
        mContext = context;
        mAuthKey = authKey;
        mMethod = method;
    }

    public UserCenterRpc params(String key, String value) {
        // A null key or value is dropped rather than stored.
        if (key != null && value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    public UserCenterRpc params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                params(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public UserCenterRpc cookie(String name, String value) {
        // A cookie needs a non-empty name, but an empty value is still kept.
        if (!TextUtils.isEmpty(name) && value != null) {
            mCookies.put(name, value);
        }
        return this;
    }

    public UserCenterRpc cookie(Map<String, String> cookies) {
        if (cookies != null) {
            for (Map.Entry<String, String> e : cookies.entrySet()) {
                cookie(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public String getMethod() {
        return mMethod;
    }

    public URI getUri() {
        // The method name goes in unencoded, and a null from id is encoded as an empty string.
        return URI.create(mAuthKey.getServerUrl() + "/intf.php?method=" + mMethod + "&from="
                + encode(mAuthKey.getFrom()));
    }

    public String getCookie() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mCookies.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            // Example: Q=a then T=b gives "Q=a; T=b", and no cookies give an empty string.
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * The post body: from, method and sig in the clear, every other parameter sealed in "parad".
     */
    public Map<String, String> getCryptedParams() {
        // This works on a copy, so calling it twice neither changes mParams nor adds the
        // extensions twice.
        Map<String, String> all = new TreeMap<String, String>(mParams);
        IParamsExtension ext = mAuthKey.getParamsExtension();
        if (ext != null) {
            Map<String, String> extra = ext.getExtensions(mAuthKey.getFrom());
            if (extra != null) {
                for (Map.Entry<String, String> e : extra.entrySet()) {
                    // An extension value never replaces a caller's parameter, but the fixed keys
                    // set below replace both.
                    if (e.getKey() != null && e.getValue() != null && !all.containsKey(e.getKey())) {
                        all.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
        all.put("method", mMethod);
        // A null from id is sent as the text "null", here and in the clear field below.
        all.put("from", String.valueOf(mAuthKey.getFrom()));
        all.put("v", SDK_VERSION);
        all.put("format", "json");
        all.put("quc_lang", ClientAuthKey.getQucLanguage());
        all.put("des", "1");
        StringBuilder query = new StringBuilder();
        StringBuilder signText = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            // The signed text joins raw, unencoded pairs in key order with no separators. With
            // only fields=x it starts "des=1fields=xformat=json", and the sign key is appended
            // before md5. The sealed query instead uses encoded values joined by &.
            signText.append(e.getKey()).append('=').append(e.getValue());
        }
        Map<String, String> post = new HashMap<String, String>();
        post.put("from", String.valueOf(mAuthKey.getFrom()));
        post.put("method", mMethod);
        post.put("sig", MD5Util.getMD5code(signText.toString() + mAuthKey.getSignKey()));
        post.put("parad", DesUtil.qucDesEncryptStr(query.toString(), mAuthKey.getCryptKey()));
        return post;
    }

    /**
     * Opens a sealed reply; a reply that is already plain JSON is handed on as it is.
     */
    public String deCryptResult(String result) {
        if (result == null) {
            return null;
        }
        String trimmed = result.trim();
        // A reply that starts with { or [ after trimming is taken as plain JSON, and anything else
        // is decrypted with the crypt key.
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return trimmed;
        }
        return DesUtil.qucDesDecryptStr(trimmed, mAuthKey.getCryptKey());
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback to the raw text is not reached in
            // practice.
            return s;
        }
    }
}
