/*
 * Extends the password login form for phone login with the phone number, country selection and
 * update, last-login phone from three strings and protocol state; its two-string setAccount is the
 * inherited IPasswordLoginView method.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IPhoneLoginView extends IPasswordLoginView {

    public String getPhoneNumber();

    void setCountryAction(UserActionCallback countryIndexAction);

    void updateSelectedCountryInfo(String countryCode, String countryName);

    /**
     * 显示上次登录的手机号
     */
    public void setLastLoginPhone(String phone,String regcode,String cname);
    /**
     * 显示选择地区界面
     */
    public void showCountrySelectView(boolean isFocus);
    
    public boolean isProtocolChecked();

    void setAccount(String account, String countryName);
}
