/*
 * Reads login settings from the private shared preferences file basic_configs and turns two of
 * them into an account-login parameter builder. Every getter opens the preferences through
 * getPrefs and falls back to a default when its key is missing.
 */
package login.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;

/**
 * 应用登录相关配置类。
 */
public class LoginConfig {

    /**
     * Public and non-final, it serves both as the email_register default and as the value
     * buildLoginParams compares against.
     */
    public static int defaultEmailRegister = 1;

    public static int getEmailRegister(Context context) {
        return getPrefs(context).getInt("email_register", defaultEmailRegister);
    }

    public static AccountLoginParamsBuilder buildLoginParams(Context context) {
        com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder builder = new com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder();
        // 注册方式
        if (getEmailRegister(context) == defaultEmailRegister) {
            builder.hasEmailRegister(255);
        } else {
            builder.hasEmailRegister(65280);
        }

        builder.isFullScreen(isFullScreen(context));
        return builder;
    }

    public static boolean isFullScreen(Context context) {
        return getPrefs(context).getBoolean("is_full", false);
    }

    public static boolean isQqAuthEnabled(Context context) {
        return getPrefs(context).getBoolean("auth_qq", true);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("basic_configs", Context.MODE_PRIVATE);
    }

    public static boolean isCodeVoiceEnabled(Context context) {
        return getPrefs(context).getBoolean("code_voice", false);
    }

    public static boolean isWechatAuthEnabled(Context context) {
        return getPrefs(context).getBoolean("auth_wechat", true);

    }
}
