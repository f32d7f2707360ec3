/*
 * Registration variant of ISmsVerify whose verifySms returns immediately and has no side effects.
 */
package com.qihoo360.accounts.ui.base.adapter.sms;

/**
 * 注册短信验证
 */
public class RegisterSmsVerify implements ISmsVerify {

    @Override
    public void verifySms() {

    }
}
