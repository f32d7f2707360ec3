/*
 * Checks passwords for the login page and for registration or password change, showing a toast
 * with the matching message when one fails. Both paths turn the outcome into a numeric code and
 * look it up in PASSWORD_ERRORS_MAP through checkValid, where a message id of 0 marks the valid
 * code. The return value tells the caller whether to proceed, and the toast is the only feedback
 * given.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.base.utils.InputChecker;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

public class PasswordCheckUtil {

    private final static int VALUE_VALID = 0;

    // 各种密码错误情况，以及对应的message
    private static final int[][] PASSWORD_ERRORS_MAP = {
            {VALUE_VALID, 0},//valid password
            {1, R.string.qihoo_accounts_valid_password_error_null},
            {2, R.string.qihoo_accounts_valid_password_error_blankspace},
            {3, R.string.qihoo_accounts_valid_password_error_length_short},
            {4, R.string.qihoo_accounts_valid_password_error_length_long},
            {5, R.string.qihoo_accounts_valid_password_error_chinese},
            {6, R.string.qihoo_accounts_valid_password_error_samechars},
            {7, R.string.qihoo_accounts_valid_password_error_continuous},
            {8, R.string.qihoo_accounts_valid_password_error_weak}
    };

    /**
     * Scans the table row by row, and the first row whose code matches decides. Code 5 toasts the
     * Chinese-character message and returns false. Code 0 returns true with no toast. A code
     * absent from the table toasts defaultErrorRes and returns false.
     */
    private static boolean checkValid(Context context, int errorCode, final int[][] errorsMap, final int defaultErrorRes) {
        for (int index = 0; index < errorsMap.length; index++) {
            if (errorCode == errorsMap[index][0]) {
                if (errorsMap[index][1] == 0) {
                    // no message for this code: the input is valid
                    return true;
                }
                ToastManager.getInstance().showToast(
                        context, ResourceReadUtils.getString(context, errorsMap[index][1]));
                return false;
            }
        }
        ToastManager.getInstance().showToast(
                context, ResourceReadUtils.getString(context, defaultErrorRes));
        return false;
    }

    /**
     * 登录页密码合法校验，长度不能小于6位
     */
    public static boolean isLoginPasswordValid(Context context, String password) {
        // An empty password uses code 1 and a short one uses code 2, each showing its table
        // message. Anything of 6 or more characters passes with no further checks.
        if (TextUtils.isEmpty(password)){
            // The defaultErrorRes passed here is reached only for codes not in the table, and
            // codes 1 and 2 are both present.
            return checkValid(context, 1, PASSWORD_ERRORS_MAP, R.string.qihoo_accounts_valid_password_error_blankspace);
        } else if (password.length() < 6){
            return checkValid(context, 2, PASSWORD_ERRORS_MAP, R.string.qihoo_accounts_valid_password_error_blankspace);
        } else {
            return true;
        }
    }

    /**
     * 修改密码以及注册的时候密码的校验
     */
    public static boolean isPasswordValid(Context context, String password) {
        // InputChecker runs first, but its code is used only if the space check below does not
        // reject the password.
        int passwordValidErrorCode = InputChecker.isPasswordValid(password);
        // A space anywhere rejects the password with its own message, one not in the table, before
        // the InputChecker code is looked up; "ab c123" fails here whatever code it got.
        if (!TextUtils.isEmpty(password) && password.contains(" ")) {
            // 密码包含空格
            ToastManager.getInstance().showToast(context,
                    ResourceReadUtils.getString(context, R.string.qihoo_accounts_valid_password_error_blank));
            return false;
        }
        // Codes from InputChecker that are not in the table fall back to the null-password
        // message.
        return checkValid(context, passwordValidErrorCode, PASSWORD_ERRORS_MAP,
                R.string.qihoo_accounts_valid_password_error_null);
    }
}
