/*
 * Accepts "http:" or "https:" in any case only when at least one more character follows, so
 * "http:" alone gives false.
 */
package app.util2;

import android.text.TextUtils;

public class UrlUtils {

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lowerCaseUrl = url.toLowerCase();
        return (lowerCaseUrl.startsWith("http:") && lowerCaseUrl.length() > 5)
                || (lowerCaseUrl.startsWith("https:") && lowerCaseUrl.length() > 6);
    }

}
