/*
 * Adds no new method to IPhoneLoginView: every member here repeats an inherited signature, and
 * setAccount(String, String) is the same method as IPasswordLoginView's setAccount(info, type), so
 * one implementation serves both.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IOverseaPhoneLoginView extends IPhoneLoginView {
    public String getPhoneNumber();

    void setCountryAction(UserActionCallback countryIndexAction);

    void updateSelectedCountryInfo(String countryCode, String countryName);

    /**
     * 显示上次登录的手机号
     * @param lastLoginPhone
     * @param countryCode
     * @param countryName
     */
    public void setLastLoginPhone(String lastLoginPhone,String countryCode,String countryName);

    public boolean isProtocolChecked();

    void setAccount(String account, String countryName);

}
