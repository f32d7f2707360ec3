/*
 * Login presenter that ignores the bind and rebind callbacks. When the server asks for more
 * profile data, it closes the loading dialog and opens one of three completion screens, chosen by
 * easyMobile and given the same arguments each time.
 */
package com.qihoo360.accounts.ui.base.p;

public class AuthLoginByAutoCompleteInfoPresenter extends AbsAuthLoginPresenter {

    @Override
    public void onBindError(int errorType, int errorCode, String errorMsg) {
    }

    @Override
    public void onBindSuccess(String platform) {
    }

    @Override
    public void onNeedCompleteInfo(String qid, String username, boolean hasPassword,
                                   String token, String easyMobile) {
        closeDialog();
        // 补全资料的界面
        if (easyMobile.equalsIgnoreCase("0")) {
            showView("qihoo_account_complete_user_input",
                    CompleteUserInfoEnterPresenter.generateArgs(qid, username, hasPassword, token));
        } else if (easyMobile.equalsIgnoreCase("1")) {
            showView("qihoo_account_complete_user_email_input",
                    CompleteUserInfoEnterPresenter.generateArgs(qid, username, hasPassword, token));
        } else {
            showView("qihoo_account_complete_user_enter_info",
                    CompleteUserInfoEnterPresenter.generateArgs(qid, username, hasPassword, token));
        }
    }

    @Override
    public void onNeedReBind(String platform, String mobile, String phoneNumber, String uid, String qid) {

    }
}
