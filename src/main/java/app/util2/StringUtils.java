/*
 * isDigits matches only ASCII 0-9 and accepts the empty string. split passes its separator to
 * String.split as a regex.
 */
package app.util2;

import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isDigits(String s) {
        Pattern p = Pattern.compile("[0-9]*");
        if (!p.matcher(s).matches()) {
            return false;
        }
        return true;
    }

    public static String[] split(String str, String splitsign, int count) {
        return str.split(splitsign, count);
    }
}
