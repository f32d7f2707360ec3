/*
 * Maps a SmsVerifyTag to an ISmsVerify, returning a new RegisterSmsVerify on every call whatever
 * the tag is, including null.
 */
package com.qihoo360.accounts.ui.base.adapter.sms;

public class SmsVerifyAdapterFactory {

    public static ISmsVerify createSmsVerifyAdapter(SmsVerifyTag tag) {
        if (SmsVerifyTag.REGISTER == tag) {
            return new RegisterSmsVerify();
        }
        return new RegisterSmsVerify();
    }
}
