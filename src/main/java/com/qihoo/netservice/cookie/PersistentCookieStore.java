/*
 * Keeps OkHttp cookies per host in memory and mirrors each host's set to SharedPreferences,
 * reloading them all in the constructor. add merges a response's cookies and rewrites that host's
 * entry. get drops expired cookies, persists the removal and returns the cookies that match the
 * URL. Both add and get hold the instance lock, since they share the in-memory map.
 */
package com.qihoo.netservice.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies by host, kept in memory and in shared preferences (one string set of Set-Cookie lines a
 * host), so they outlive the process. Expired cookies are dropped when read.
 */
public class PersistentCookieStore {
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private final SharedPreferences prefs;
    /**
     * Maps host to cookie name to cookie. Cookies are keyed by name only, so a later cookie with
     * the same name replaces an earlier one even if its path or domain differs.
     */
    private final Map<String, Map<String, Cookie>> cookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (!(entry.getValue() instanceof Set)) {
                continue;
            }
            // Each key is a host, so a plain http URL is rebuilt from it to re-parse the stored
            // lines. A key that doesn't form a URL still gets an entry, but with no cookies.
            HttpUrl url = HttpUrl.parse("http://" + entry.getKey() + "/");
            Map<String, Cookie> hostCookies = new LinkedHashMap<>();
            for (Object line : (Set<?>) entry.getValue()) {
                Cookie cookie = url == null ? null : Cookie.parse(url, line.toString());
                if (cookie != null) {
                    hostCookies.put(cookie.name(), cookie);
                }
            }
            cookies.put(entry.getKey(), hostCookies);
        }
    }

    public synchronized void add(HttpUrl url, List<Cookie> newCookies) {
        // Looked up by the exact request host, so cookies set from one host are returned only for
        // requests to that same host.
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<>();
            cookies.put(url.host(), hostCookies);
        }
        for (Cookie cookie : newCookies) {
            hostCookies.put(cookie.name(), cookie);
        }
        save(url.host(), hostCookies);
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        // A server deletes a cookie by sending it with an expiry in the past. add stores that
        // cookie as it is, and it is removed here on the next get.
        boolean expired = hostCookies.values().removeIf(cookie -> cookie.expiresAt() < now);
        if (expired) {
            save(url.host(), hostCookies);
        }
        for (Cookie cookie : hostCookies.values()) {
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private void save(String host, Map<String, Cookie> hostCookies) {
        // A HashSet keeps no order, so after a reload the cookie order follows the set, not
        // insertion. apply writes to disk in the background.
        Set<String> lines = new HashSet<>();
        for (Cookie cookie : hostCookies.values()) {
            lines.add(cookie.toString());
        }
        prefs.edit().putStringSet(host, lines).apply();
    }
}
