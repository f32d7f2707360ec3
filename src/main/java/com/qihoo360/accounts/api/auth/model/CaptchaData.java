package com.qihoo360.accounts.api.auth.model;

/**
 * An image captcha: its id (sc), sent back with the typed answer, and the image bytes.
 */
public class CaptchaData {

    /**
     * Sent back together with the typed answer, so it must stay paired with the image it came
     * with.
     */
    public String sc;
    public byte[] bytes;
}
