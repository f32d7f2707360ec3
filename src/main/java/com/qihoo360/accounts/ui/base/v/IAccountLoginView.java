/*
 * Declares the account password-login screen, adding to IPasswordLoginView setters for account and
 * password, password focus, protocol-check state, display of the last account, a success hook and
 * a refresh of saved accounts from a QihooAccount array.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.QihooAccount;

/**
 * 帐号登录界面
 */
public interface IAccountLoginView extends IPasswordLoginView {

    public void setPassword(String pwd);

    public void focusPasswordView();

    public void setAccount(String account);

    public boolean isProtocolChecked();

    /**
     * 显示上次登录的帐号
     * @param isFocus 是否聚焦
     */
    public void showLastLoggedAccount(boolean isFocus);
    
    /**
     * 登录成功
     */
    public void onLoginSuccess();

    /**
     * 更新登录帐号列表
     *
     * @param accounts
     */
    public void updateSavedAccounts(QihooAccount[] accounts);
}
