/*
 * Declares the entry screen for completing user info, taking separate callbacks for the email
 * path, the phone path and the jump button, and setting that button's visibility from an int.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ICompleteUserInfoEnterView {

    /**
     * 填写邮箱
     *
     * @param callback
     */
    void setCompleteEmailListener(UserActionCallback callback);

    void setJumpClickListener(UserActionCallback callback);

    void setJumpBtnVisibility(int visibility);

    void setCompletePhoneListener(UserActionCallback callback);
}
