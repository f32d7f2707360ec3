/*
 * Holds an e-mail name, password and URL in static fields shared by every caller in the process,
 * and opens a URL through WebViewPageHelper.openBrowser.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;

public class EmailActiveHelper {

    public final static String MAIL_HEAD = "http://mail.";

    private static String emailName;
    private static String emailPasswd;
    private static String emailUrl;

    /**
     * None of these accessors read their Context argument, and each value stays null until its
     * setter runs.
     */
    public static String getEmailName(Context context) {
        return emailName;
    }

    public static String getEmailPwd(Context context) {
        return emailPasswd;
    }

    public static String getEmailUrl(Context context) {
        return emailUrl;
    }

    /**
     * Opens the URL passed in, which shadows the stored emailUrl field; to open the stored one,
     * pass the result of getEmailUrl.
     */
    public static void openEmailUrl(Context context, String emailUrl) {
        WebViewPageHelper.openBrowser(context, emailUrl);
    }

    public static void setEmailName(Context context, String name) {
        emailName = name;
    }

    public static void setEmailPwd(Context context, String pwd) {
        emailPasswd = pwd;
    }

    public static void setEmailUrl(Context context, String url) {
        emailUrl = url;
    }
}
