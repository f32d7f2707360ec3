package com.qihoo360.accounts.ui.base.adapter.sms;

/**
 * 短信验证
 */
public interface ISmsVerify {

    /**
     * 短信验证
     */
    void verifySms();
}
