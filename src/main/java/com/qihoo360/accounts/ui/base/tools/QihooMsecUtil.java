package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens the account security app, or its download page when it is not installed. */
public class QihooMsecUtil {

    private static final Uri MSEC_URI = Uri.parse("qucmsec://open");

    /** false: no installed app opens the security page. */
    public static boolean launchAppQucMsec(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, MSEC_URI);
        // Checking resolveActivity first avoids ActivityNotFoundException when no app handles the
        // scheme.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    public static void toDownloadQucMsecWebView(Activity activity, String url) {
        // An empty URL, or one no installed app can open, does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
