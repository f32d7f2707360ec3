package com.qihoo360.accounts.api.auth.p;

import android.content.Context;

import com.qihoo360.accounts.api.auth.AccountReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's identity towards the accounts server: its "from" id, the key requests are signed with,
 * the key their parameters are sealed with, and the server host.
 */
public class ClientAuthKey {

    /**
     * The accounts server; the system property "accounts.server" (scheme://host:port) points it at
     * another machine.
     */
    public static final String DEFAULT_HOST = "passport.accounts.example";

    /**
     * Until initialize runs, this instance has no from and no keys, so isEmpty() is true.
     */
    private static ClientAuthKey sInstance = new ClientAuthKey(null, null, null);
    private static Context sContext;
    private static String sQucLanguage = "zh_CN";

    private final String mFrom;
    private final String mSignKey;
    private final String mCryptKey;
    private final String mHost;
    private IParamsExtension mParamsExtension;

    public ClientAuthKey(String from, String signKey, String cryptKey) {
        this(DEFAULT_HOST, from, signKey, cryptKey);
    }

    /**
     * The same app identity, talking to another host.
     */
    public ClientAuthKey(String host, ClientAuthKey base) {
        // base is read directly, so it must not be null. The extension is shared with base, not
        // copied.
        this(host, base.mFrom, base.mSignKey, base.mCryptKey);
        mParamsExtension = base.mParamsExtension;
    }

    private ClientAuthKey(String host, String from, String signKey, String cryptKey) {
        mHost = host;
        mFrom = from;
        mSignKey = signKey;
        mCryptKey = cryptKey;
    }

    public static void initialize(Context context, String from, String signKey) {
        // With a single key, the same value both signs and seals requests.
        initialize(context, from, signKey, signKey);
    }

    public static void initialize(Context context, String from, String signKey, String cryptKey) {
        // Keeping the application context means a passed Activity is not held.
        sContext = context.getApplicationContext();
        // Replaces the shared instance; instances taken from getInstance() earlier keep their old
        // values.
        sInstance = new ClientAuthKey(from, signKey, cryptKey);
    }

    public static ClientAuthKey getInstance() {
        return sInstance;
    }

    public static void setQucLanguage(String language) {
        sQucLanguage = language;
    }

    public static String getQucLanguage() {
        return sQucLanguage;
    }

    /**
     * Sends a failed request's code and message to the server's report log.
     */
    public static void reportException(int errorCode, String message, Throwable e) {
        // Nothing is reported before initialize has stored a context.
        if (sContext == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("errno", String.valueOf(errorCode));
        // String.valueOf turns a null message into the text "null" instead of failing.
        params.put("errmsg", String.valueOf(message));
        // When no throwable is given, an Exception carrying the message is reported in its place.
        AccountReportUtils.reportNetException(sContext, String.valueOf(errorCode), params,
                e != null ? e : new Exception(message));
    }

    public boolean isEmpty() {
        // Only from and the sign key are checked; an empty crypt key still counts as set.
        return mFrom == null || mFrom.length() == 0 || mSignKey == null || mSignKey.length() == 0;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getSignKey() {
        return mSignKey;
    }

    public String getCryptKey() {
        return mCryptKey;
    }

    /**
     * The base address requests go to: the "accounts.server" setting when given, else https://host.
     */
    public String getServerUrl() {
        // The property is read on every call, so changing it redirects later requests.
        String server = System.getProperty("accounts.server");
        // An empty property counts as unset.
        return server != null && server.length() > 0 ? server : "https://" + mHost;
    }

    public IParamsExtension getParamsExtension() {
        return mParamsExtension;
    }

    public void setParamsExtension(IParamsExtension extension) {
        mParamsExtension = extension;
    }
}
