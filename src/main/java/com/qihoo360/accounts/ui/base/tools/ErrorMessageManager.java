/*
 * Turns a reason and an error code into error text shown to the user, without showing a dialog,
 * and tells which codes are network errors. It uses the same code-to-string table and reason rules
 * as the dialog manager's message step, except that the default text is always the generic one.
 * All members are static, so no state is kept between calls.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

public class ErrorMessageManager {

    // Maps error codes to their message string resources
    private static final int[][] DIALOG_ERROR_MESSAGE = new int[][] {
            {
                    20001,
                    R.string.qihoo_accounts_dialog_error_bad_data
            },
            {
                    20002,
                    R.string.qihoo_accounts_dialog_error_bad_data
            },
            {
                    20003,
                    R.string.qihoo_accounts_dialog_error_no_captcha
            },
            {
                    20004,
                    R.string.qihoo_accounts_dialog_error_no_captcha
            },
            {
                    20005,
                    R.string.qihoo_accounts_dialog_error_up_reg_cannot_send
            },
            {
                    20012,
                    R.string.qihoo_accounts_dialog_error_out_of_valid_time
            },
            {
                    20016,
                    R.string.qihoo_accounts_dialog_error_empty_captcha
            },
            {
                    20017,
                    R.string.qihoo_accounts_dialog_error_ssl_exception
            },
            {
                    20100,
                    R.string.qihoo_accounts_dialog_error_no_network
            },
            {
                20101,
                R.string.qihoo_accounts_dialog_error_trans_data
            },
            {
                    20102,
                    R.string.qihoo_accounts_dialog_error_trans_data
            },
            {
                    20103,
                    R.string.qihoo_accounts_dialog_error_connect_timeout
            },
            {
                    20104,
                    R.string.qihoo_accounts_dialog_error_trans_timeout
            },
            {
                    20105,
                    R.string.qihoo_accounts_dialog_error_http_error
            },
            {
                    20108,
                    R.string.qihoo_accounts_dialog_error_message_active
            },
            {
                    201010,
                    R.string.qihoo_accounts_register_error_license
            },
            {
                    20107,
                    R.string.qihoo_accounts_dialog_error_trans_data
            },
            {
                    20109,
                    R.string.qihoo_accounts_login_error_active_email
            },
            {
                    201011,
                    R.string.qihoo_accounts_image_captcha_error
            },
            {
                    201015,
                    R.string.qihoo_accounts_leak_pwd
            },
            {
                    201016,
                    R.string.qihoo_accounts_leak_pwd_limit
            },
            {
                    201017,
                    R.string.qihoo_accounts_weak_pwd
            }
    };

    /**
     * True only for the six transport codes 20100 to 20104 and 20107. 20105 is left out even
     * though the table maps it to the HTTP error string.
     */
    public static boolean isNetErrorCode(int errorCode) {
        return errorCode == 20101
                || errorCode == 20102
                || errorCode == 20103
                || errorCode == 20104
                || errorCode == 20107
                || errorCode == 20100;
    }

    /**
     * Reason 10000 prefers errorMessage; 10001 and 10002 look the code up in the table; 10003
     * returns errorMessage unchanged, even null. Any other reason gets the bracketed prefix and
     * the default text.
     */
    public static String getErrorMessage(final Context context, int reason, final int errorCode,
            String errorMessage) {
        // Without a usable context no string resource can be read, so an empty string is returned
        // instead.
        if (context == null || context.getResources() == null) {
            return "";
        }
        if (reason == 10000) {
            if (TextUtils.isEmpty(errorMessage)) {
                // Example: reason 10000, code 7 and a null message give "[10000, 7]" followed by
                // the default text.
                String result = "[" + reason + ", " + errorCode + "]";
                result = result
                        + ResourceReadUtils.getString(context,
                        R.string.qihoo_accounts_dialog_error_message_default);
                return result;
            } else {
                return errorMessage;
            }
        } else if (reason == 10001 || reason == 10002) {
            // The first matching row wins: for example, reason 10002 with code 20017 returns the
            // SSL exception string. Unlisted codes fall through to the bracketed default below.
            for (int i = 0; i < DIALOG_ERROR_MESSAGE.length; i++) {
                if (errorCode == DIALOG_ERROR_MESSAGE[i][0]) {
                    return ResourceReadUtils.getString(context, DIALOG_ERROR_MESSAGE[i][1]);
                }
            }
            String result = "[" + reason + ", " + errorCode + "]";
            result = result
                    + ResourceReadUtils.getString(context,
                    R.string.qihoo_accounts_dialog_error_message_default);
            return result;
        } else if (reason == 10003) {
            return errorMessage;
        }
        // Reached for any reason other than 10000 to 10003: for example, reason 0 with code 1
        // gives "[0, 1]" plus the default text.
        String result = "[" + reason + ", " + errorCode + "]";
        result = result
                + ResourceReadUtils.getString(context,
                R.string.qihoo_accounts_dialog_error_message_default);
        return result;
    }
}
