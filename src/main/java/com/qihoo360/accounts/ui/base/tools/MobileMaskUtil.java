/*
 * Masks phone numbers for display. An 11-digit mainland number, with or without a leading +86,
 * keeps its first three and last three digits around five asterisks. Other all-digit input keeps
 * roughly its outer thirds. Anything containing non-digit characters comes back unchanged.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileMaskUtil {

    public static String mask(String MOBILE) {
        if (TextUtils.isEmpty(MOBILE))
            return "";

        final String email = "^[\\+]?[0-9]*$";
        Pattern emailPatteren = Pattern.compile(email);
        Matcher maher = emailPatteren.matcher(MOBILE);
        // Only strings made of digits, with at most one leading "+", get past this check. A lone
        // "+" also passes: it ends in the else branch with length 0 and comes out as "+*".
        if (maher.matches()) {
            String chnRegex = "^[0-9]{11}$";
            if (MOBILE.startsWith("+")) {
                chnRegex = "^\\+86[0-9]{11}$";
            }
            maher = Pattern.compile(chnRegex).matcher(MOBILE);
            if (maher.matches()) {
                StringBuilder sb = new StringBuilder();
                if (MOBILE.startsWith("+")) {
                    sb.append("+86");
                    MOBILE = MOBILE.substring(3);
                }
                // Example: "13812345678" becomes "138*****678". For "+8613812345678" the "+86" is
                // written first, and then the same masking is applied to the remaining 11 digits.
                sb.append(MOBILE.substring(0, 3)).append("*****").append(MOBILE.substring(MOBILE.length() -3));

                return sb.toString();
            } else {
                // Drops a leading "+", which marks international input, and keeps it for the
                // output. Example: "+12345678" leaves 8 digits, so start=2, end=6, size=4.
                String prefix = "";
                if (MOBILE.startsWith("+")) {
                    prefix = "+";
                    MOBILE = MOBILE.substring(1);
                }
                int length = MOBILE.length();
                int start = length / 3;
                int end = length - start;
                int size = length - start * 2;
                StringBuilder sb = new StringBuilder(prefix);
                sb.append(MOBILE.substring(0, start));
                // The loop runs size + 1 times, so the example above prints five asterisks and
                // "+12345678" becomes "+12*****78".
                for (int i = 0; i <= size; i++) {
                    sb.append("*");
                }
                sb.append(MOBILE.substring(end));
                return sb.toString();
            }
        }

        return MOBILE;
    }

    /**
     * The greedy [^@]* backtracks so that the second group is the last word character before "@",
     * and the third group takes the rest. A local part "abcdef" becomes "a***f", with the "@" and
     * everything after it kept. A null argument throws NullPointerException.
     */
    public static String maskEmail(String MAIL) {
        return MAIL.replaceAll("(\\w)[^@]*(\\w)(.*)", "$1***$2$3");
    }
}
