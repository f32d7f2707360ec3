/*
 * Validates account input and shows a toast when it fails. The email and toast-showing phone
 * checks take the numeric code returned by InputChecker and look it up in a code-to-message table
 * through checkValid, which turns it into either true or a toast plus false. The login-name check
 * tests for blank input directly, and the no-toast phone check only compares the code with
 * VALUE_VALID. checkDomain forwards its arguments unchanged to CheckDomainUtil.getBestHost.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.base.utils.InputChecker;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

import java.util.List;

public class AccountCheckUtil {
	/**
	 * Zero means two things here: it is the "valid" result code, and in the tables below it is the
	 * resource id that means "no message, accept the input".
	 */
	private static final int VALUE_VALID = 0;
	/**
	 * Each row pairs a result code with a string resource id. checkValid uses the first row whose
	 * code matches, and code 0 maps to VALUE_VALID so it passes.
	 */
	private static final int[][] PHONE_ERRORS_MAP = {
		{0, VALUE_VALID},
		{1, R.string.qihoo_accounts_valid_phone_error_null},
		{2, R.string.qihoo_accounts_valid_phone_error_blankspace},
		{3, R.string.qihoo_accounts_valid_phone_error_no_number}
	};
	private static final int[][] EMAIL_ERRORS_MAP = {
		{0, VALUE_VALID},
		{1, R.string.qihoo_accounts_valid_email_error_null},
		{2, R.string.qihoo_accounts_valid_email_error_blankspace},
		{3, R.string.qihoo_accounts_valid_email_error_no_email}
	};
	
	public static void checkDomain(List<String> sUrls, CheckDomainUtil.BestHostCallback callback) {
		CheckDomainUtil.getBestHost(sUrls, callback);
	}
	
	/**
	 * 对检查结果进行判断，无效时弹出对应的提示
	 * @param context
	 * @param checkResult
	 * @param settings 检查结果与资源id的对应表，资源id为0表示有效
	 * @param normal  默认显示的文案
	 */
	private static boolean checkValid(Context context, int checkResult, int[][] settings, int normal) {
		
        // Linear scan over the rows. For example, checkResult 2 with PHONE_ERRORS_MAP matches the
        // third row, toasts the blank-space message and returns false. checkResult 0 matches a row
        // whose id is 0 and returns true without a toast.
        for (int i = 0; i < settings.length; i++) {
        	if (checkResult == settings[i][0]) {
        		if (settings[i][1] != 0) {
        			ToastManager.getInstance().showToast(context, ResourceReadUtils.getString(context, settings[i][1]));
        			return false;
        		} else {
        			return true;
        		}
        	}
        }
        // Reached only when no row matches, such as an unknown code 7. The caller's fallback text
        // is shown and the input is rejected.
        ToastManager.getInstance().showToast(context, ResourceReadUtils.getString(context, normal));
        return false;
	}
	
	public static boolean isEmailValid(Context context, String email) {
		return checkValid(context, InputChecker.isEmailValid(email), EMAIL_ERRORS_MAP, R.string.qihoo_accounts_valid_email_error_null);
	}
	
	/**
	 * 登录账号验证
	 * @param context
	 * @param username
	 */
	public static boolean isLoginAccountValid(Context context, String username) {
        // trim() is called before the empty test, so username must not be null, and input made
        // only of spaces counts as empty.
        if (!TextUtils.isEmpty(username.trim())) {
            return true;
        } else {
            String prompt = ResourceReadUtils.getString(context, R.string.qihoo_accounts_valid_login_error_empty_username);
            ToastManager.getInstance().showToast(context, prompt);
            return false;
        }
    }
	
	/**
	 * 验证手机号码格式
	 * @param context
	 * @param phone
	 * @param areaCode
	 * @param expression
	 * @return
	 */
	public static boolean isPhoneNumberValid(Context context, String phone, String areaCode, String expression) {
		// For the +86 area code the caller's expression is ignored in favour of "1 followed by
		// exactly ten digits". For any other area code the expression passed in is used.
		String exp = "+86".equals(areaCode) ? "^1\\d{10}$" : expression;
        return checkValid(context, InputChecker.isPhoneNumberValid(phone, exp), PHONE_ERRORS_MAP, R.string.qihoo_accounts_valid_phone_error_null);
    }
	
	/***
	 * 验证手机号码格式，没有Toast提示
	 * @param context
	 * @param phone
	 * @param expression
	 * @return
	 */
	public static boolean isPhoneNumberValidNoToast(Context context, String phone, String expression) {
		// No lookup table is used here; only the code 0 counts as valid, and no message is shown
		// for any other code.
		boolean checkResult = (InputChecker.isPhoneNumberValid(phone, expression) == VALUE_VALID )? true : false;
		return checkResult;
		 
	}
    
}
