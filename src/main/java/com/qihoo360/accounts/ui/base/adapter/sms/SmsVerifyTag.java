package com.qihoo360.accounts.ui.base.adapter.sms;

/** The flow an SMS or captcha verify page was opened from. */
public enum SmsVerifyTag {
    LOGIN, REGISTER, FINDPWD, COMPLETE_INFO
}
