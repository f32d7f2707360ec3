/*
 * Collects fixed page URLs on a single host, plus two helpers: one packs a title and URL into a
 * Bundle under the keys "title" and "url", and the other hands a URL to whichever activity handles
 * ACTION_VIEW.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class WebViewPageHelper {

    /**
     * Each URL below spells out this host literally, so changing it here does not move them.
     */
    private static final String DEFAULT_WEB_HOST = "https://accounts.example";
    /**
     * Most of these URLs already carry a query string, so extra parameters need "&". PRIVACY_URL,
     * LISENCE_URL and QCMS_DWONLOAD_URL have none.
     */
    public static final String LOGIN_RECORDS_URL = "https://accounts.example/activity/loginrecord?client=app&appJumpNotify=1";
    public static final String MODIFY_LOGIN_EMAIL_URL = "https://accounts.example/active/modifyemailwap?client=app&appJumpNotify=1";
    public static final String BIND_LOGING_EMAIL_URL = "https://accounts.example/active/setemailwap?client=app&appJumpNotify=1";
    public static final String MODIFY_MOBILE_URL = "https://accounts.example/security/changemobilewap?client=app&appJumpNotify=2";
    public static final String BIND_MOBILE_URL = "https://accounts.example/security/bindmobilewap?client=app&appJumpNotify=2&isShowSuccess=1";
    public static final String PRIVACY_URL = "https://accounts.example/reg/privacy";
    public static final String LISENCE_URL = "https://accounts.example/reg/protocol";
    public static final String SECURITY_CHECK_URL = "https://accounts.example/profile/accountCheck?client=app&appJumpNotify=1";
    public static final String ENCOUNTER_PROBLEMS_URL = "https://accounts.example/findpwdwap/customerhelper?client=app";
    public static final String QCMS_DWONLOAD_URL = "https://accounts.example/security/downloadGuard";
    public static final String CH_PWD_URL = "https://accounts.example/profile/chuserpwdwap?client=app&appJumpNotify=1&isShowSuccess=1";
    public static final String FIND_PWD_URL = "https://accounts.example/findpwdwap?client=app&appJumpNotify=1&isShowSuccess=1";
    public static final String ACCOUNT_CLOSE = "https://accounts.example/cancel/wap?client=app&appJumpNotify=1";

    /**
     * The reading side must use the same literal keys; null arguments are stored as null values.
     */
    public static Bundle generateBundle(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        return bundle;
    }

    /**
     * No chooser or flags are added; if no installed app handles the URI, startActivity throws
     * ActivityNotFoundException.
     */
    public static void openBrowser(Context context, String url) {
        Uri u = Uri.parse(url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, u));
    }

}
