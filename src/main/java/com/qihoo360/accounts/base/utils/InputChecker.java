package com.qihoo360.accounts.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of typed account fields. Each returns 0 for a valid value, else the code of what is
 * wrong (the callers map the codes to their messages).
 */
public class InputChecker {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** 1 empty, 2 holds a space, 3 not an e-mail address. */
    public static int isEmailValid(String email) {
        if (TextUtils.isEmpty(email)) {
            return 1;
        }
        if (email.contains(" ")) {
            return 2;
        }
        return EMAIL.matcher(email).matches() ? 0 : 3;
    }

    /** 1 empty, 2 holds a space, 3 does not match the country's number pattern. */
    public static int isPhoneNumberValid(String phone, String expression) {
        if (TextUtils.isEmpty(phone)) {
            return 1;
        }
        if (phone.contains(" ")) {
            return 2;
        }
        // Without a pattern, any non-empty number with no space passes.
        if (TextUtils.isEmpty(expression)) {
            return 0;
        }
        // Compiled on every call. An invalid expression throws PatternSyntaxException, and the
        // whole number must match.
        return Pattern.compile(expression).matcher(phone).matches() ? 0 : 3;
    }

    /**
     * 1 empty, 2 holds a space, 3 shorter than 8, 4 longer than 20, 5 holds Chinese characters,
     * 6 one character repeated, 7 consecutive characters, 8 digits only (weak).
     */
    public static int isPasswordValid(String password) {
        if (TextUtils.isEmpty(password)) {
            return 1;
        }
        if (password.contains(" ")) {
            return 2;
        }
        // Length counts UTF-16 units, so a character outside the BMP counts as two.
        if (password.length() < 8) {
            return 3;
        }
        if (password.length() > 20) {
            return 4;
        }
        // Only the common CJK ideograph block is matched.
        if (Pattern.compile("[\\u4e00-\\u9fa5]").matcher(password).find()) {
            return 5;
        }
        // A flag stays true only if every neighbouring pair has that step: aaaaaaaa sets same,
        // 12345678 and abcdefgh set up, 87654321 sets down.
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < password.length(); i++) {
            int step = password.charAt(i) - password.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        if (same) {
            return 6;
        }
        if (up || down) {
            return 7;
        }
        // This check comes last, so 11111111 gives 6 and 12345678 gives 7 rather than 8.
        return password.matches("\\d+") ? 8 : 0;
    }
}
