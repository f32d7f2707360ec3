/*
 * Checks that captcha, email-code and SMS-code input is not blank, and toasts a resource message
 * when it is. Each method returns true for non-blank input and false after showing the message.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

public class CaptchaCheckUtil {
    /**
     * 图形验证码验证
     * @param context
     * @param captcha
     * @return
     */
	public static boolean isCaptchaValid(Context context, String captcha) {
        // trim() runs first, so the argument must not be null, and input made only of spaces is
        // rejected.
        if (!TextUtils.isEmpty(captcha.trim())) {
            return true;
        } else {
        	String prompt = ResourceReadUtils.getString(context, R.string.qihoo_accounts_image_captcha_null);
        	ToastManager.getInstance().showToast(context, prompt);
            return false;
        }
    }
	
	/**
	 * 邮箱验证码验证
	 * @param context
	 * @param email
	 */
    public static boolean isEmailCodeValidate(Context context, String email) {
        if (!TextUtils.isEmpty(email.trim())) {
            return true;
        } else {
            String prompt = ResourceReadUtils.getString(context, R.string.qihoo_accounts_email_code_null);
            ToastManager.getInstance().showToast(context, prompt);
            return false;
        }
    }
	
    /**
     * The smsCode argument must not be null, since trim() is called on it before the empty test.
     */
    public static boolean isSmsCodeValidate(Context context, String smsCode, boolean voiceValidSupport) {
        if (!TextUtils.isEmpty(smsCode.trim())) {
            return true;
        } else {
        	String prompt = ResourceReadUtils.getString(context, R.string.qihoo_accounts_sms_code_null);
        	// When voice codes are supported, the text-only message loaded just above is replaced
        	// by the voice variant before the toast is shown.
        	if (voiceValidSupport) {
        		prompt = ResourceReadUtils.getString(context, R.string.qihoo_accounts_sms_code_null_v);
        	}
        	
        	ToastManager.getInstance().showToast(context, prompt);
            return false;
        }
    }
}
