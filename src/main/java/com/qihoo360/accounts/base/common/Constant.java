package com.qihoo360.accounts.base.common;

/**
 * SDK-wide switches.
 */
public class Constant {

    /**
     * Slide captcha is off: the image captcha is asked for instead.
     */
    public static boolean isSlideCaptchaEnabled() {
        // Always false, so every caller takes the image captcha path.
        return false;
    }
}
