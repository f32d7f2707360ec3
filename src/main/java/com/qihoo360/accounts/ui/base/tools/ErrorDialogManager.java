/*
 * Builds and shows error dialogs for account screens. A public show method turns a type, a reason
 * and an error code into a title, a message and two button labels. It then hands these to a
 * builder that creates the registered IErrorDialog class, puts its view in a styled Dialog and
 * shows it. The title and message are kept in fields of the one shared instance, so each call
 * overwrites what the previous call left. setErrorDialog must be called before any show method,
 * because without that class the builders return null. Button presses arrive as 0 or another
 * number and are translated into the cancel or ok view id for the caller's listener.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.v.IErrorDialog;

public class ErrorDialogManager {

    /**
     * Returns the one lazily created instance: the holder class is loaded, and the instance built,
     * on the first call, and JVM class initialization runs that only once.
     */
    public static ErrorDialogManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public static class SingletonInstance {
        private static final ErrorDialogManager INSTANCE = new ErrorDialogManager();

        private SingletonInstance() {
        }
    }

    /**
     * In this class it is always called with the dialog and either R.id.qihoo_accounts_dialog_ok
     * or R.id.qihoo_accounts_dialog_cancel, not with the raw button number from the dialog view.
     */
    public interface ErrorDialogOnClickListener {
        void onClick(Dialog dialog, int type);
    }

    public static final int VALUE_SMS_CODE_ERROR = 1351;

    // Maps error codes to their message string resources
    private final int[][] DIALOG_ERROR_MESSAGE = new int[][] {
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
     * Title and message for the next dialog, filled by initErrorDialogTitleMessage or
     * showEmphaticContentErrorDialog and read by showErrorDialog. Branches that do not assign
     * mTitle leave the title from an earlier call in place.
     */
    private String mTitle = "";
    private String mMessage = "";
    /**
     * Picks the title from type and errorCode, then the message from reason. Type 1 sets a title
     * for every code, type 2 only for codes 201012 to 201014, type 6 always, and other types set
     * none. For the message, reason 10000 uses errorMessage unless it is empty; 10001 and 10002
     * look the code up in the table; 10003 takes errorMessage as it is, even null; any other
     * reason gets a bracketed prefix plus the default text.
     */
    private void initErrorDialogTitleMessage(Context context, int type, int reason, final int errorCode, final String errorMessage) {
        // Fallback message resource; type 6 swaps it, so unlisted codes there show the active
        // message instead of the generic one.
        int defaultMessage = R.string.qihoo_accounts_dialog_error_message_default;
        if(type == 1){
            if(errorCode == 20109){
                mTitle = ResourceReadUtils.getString(context, R.string.qihoo_accounts_dialog_error_login_title).toString();
            } else if (errorCode == 155000) {
                mTitle = ResourceReadUtils.getString(context, R.string.qihoo_accounts_dialog_error_login_title).toString();
            } else {
                mTitle = ResourceReadUtils.getString(context, R.string.qihoo_accounts_dialog_error_remind).toString();
            }
        }
        else if(type == 2){
            if(errorCode == 201013 || errorCode == 201012){
                mTitle = ResourceReadUtils.getString(context, R.string.qihoo_accounts_dialog_error_mobile_reg_title).toString();
            }
            else if(errorCode == 201014){
                mTitle = ResourceReadUtils.getString(context, R.string.qihoo_accounts_dialog_error_email_reg_title).toString();
            }
        }
        else if(type == 6){
            mTitle = ResourceReadUtils.getString(context, R.string.qihoo_accounts_dialog_error_active_title).toString();
            defaultMessage = R.string.qihoo_accounts_dialog_error_message_active;
        }

        String code;
        // Example: reason 10000, code 5 and an empty errorMessage give "[10000, 5]" followed by
        // the default text.
        if(reason == 10000){
            if(!TextUtils.isEmpty(errorMessage)){
                mMessage = errorMessage;
            }
            else {
                mMessage = "[" + reason + ", " + errorCode + "]";
                mMessage += ResourceReadUtils.getString(context, defaultMessage);
            }
        }else if(reason == 10001 || reason == 10002){
            // Linear search in which the first match wins. For example, reason 10001 with code
            // 20103 yields the connect-timeout string and returns at once; the title was already
            // set above.
            for (int i = 0; i < DIALOG_ERROR_MESSAGE.length; i++) {
                if (errorCode == DIALOG_ERROR_MESSAGE[i][0]) {
                    mMessage = ResourceReadUtils.getString(context, DIALOG_ERROR_MESSAGE[i][1]);
                    return;
                }
            }
            // No table entry: for example, reason 10002 with code 30000 becomes "[10002, 30000]"
            // followed by the default text, or by the active text for type 6.
            code = "[" + reason + ", " + errorCode + "]";
            mMessage = code + ResourceReadUtils.getString(context, defaultMessage).toString();
        }
        else if(reason ==10003){
            mMessage = errorMessage;
        }
        else{
            code = "[" + reason + ", " + errorCode + "]";
            mMessage = code + ResourceReadUtils.getString(context, defaultMessage).toString();
        }
    }

    /**
     * IErrorDialog implementation created by reflection for every dialog. It needs an accessible
     * no-argument constructor, otherwise newInstance throws and the builders return null.
     */
    private Class<? extends IErrorDialog> mErrorDialog = null;

    public void setErrorDialog(Class<? extends IErrorDialog> dialog) {
        mErrorDialog = dialog;
    }

    /**
     * Fills mTitle and mMessage first, then picks button labels. Type 6 gets the active pair, but
     * the error-code checks run after it and override it. Returns the shown Dialog or null.
     */
    public Dialog showErrorDialog(Activity activity, ErrorDialogOnClickListener listener, int type, int reason,
                                  final int errorCode, String errorMessage) {
        initErrorDialogTitleMessage(activity, type, reason, errorCode, errorMessage);
        int okBtn = R.string.qihoo_accounts_dialog_error_btn_confirm;
        int cancelBtn = R.string.qihoo_accounts_dialog_error_btn_cancel;

        if (type == 6) {
            okBtn = R.string.qihoo_accounts_dialog_error_btn_confirm_active;
            cancelBtn = R.string.qihoo_accounts_dialog_error_btn_cancel_active;
        }

        // Codes 201012 to 201014 share the registration labels. 201015 and 201017 share the
        // change-password / modify-later pair, while 201016 gets change-password / login-later.
        if (errorCode == 201013
                || errorCode == 201012) {
            okBtn = R.string.qihoo_accounts_dialog_error_btn_confirm_reg;
            cancelBtn = R.string.qihoo_accounts_dialog_error_btn_confirm_continue_register;
        } else if (errorCode == 201014) {
            okBtn = R.string.qihoo_accounts_dialog_error_btn_confirm_reg;
            cancelBtn = R.string.qihoo_accounts_dialog_error_btn_confirm_continue_register;
        } else if (errorCode == 20109) {
            okBtn = R.string.qihoo_accounts_dialog_error_btn_confirm_login_active;
            cancelBtn = R.string.qihoo_accounts_dialog_error_btn_cancel_login_active;
        } else if (errorCode == 155000){
            okBtn = R.string.qihoo_accounts_dialog_error_btn_get_dynamic_pwd;
            cancelBtn = R.string.qihoo_accounts_dialog_error_btn_get_dynamic_repeat;
        }else if (errorCode == 201016){
            okBtn = R.string.qihoo_accounts_chang_pwd;
            cancelBtn = R.string.qihoo_accounts_later_login;
        }else if (errorCode == 201017 || errorCode == 201015){
            okBtn = R.string.qihoo_accounts_chang_pwd;
            cancelBtn = R.string.qihoo_accounts_later_modify;
        }

        final ErrorDialogOnClickListener errorDialogOnClickEvent = listener;
        // Labels are passed cancel first and ok second. A click type of 0 maps to the cancel id
        // and any other value maps to the ok id.
        return showErrorDialog(activity, mTitle, mMessage, new OnDialogClickEvent() {
            @Override
            public void onClick(Dialog dialog, int type) {
                if (type == 0) {
                    errorDialogOnClickEvent.onClick(dialog, R.id.qihoo_accounts_dialog_cancel);
                } else {
                    errorDialogOnClickEvent.onClick(dialog, R.id.qihoo_accounts_dialog_ok);
                }
            }
        }, ResourceReadUtils.getString(activity, cancelBtn), ResourceReadUtils.getString(activity, okBtn));

    }

    /**
     * Uses a fixed bind-mobile title, content and labels and does not touch mTitle or mMessage.
     * Unlike showErrorDialog, it attaches a countdown interceptor to the dialog.
     */
    public Dialog showCountDownErrorDialog(Activity activity, ErrorDialogOnClickListener listener, int type){
        String title = ResourceReadUtils.getString(activity, R.string.qihoo_accounts_dialog_error_title_bind_mobile);
        String content = ResourceReadUtils.getString(activity, R.string.qihoo_accounts_dialog_error_content_bind_mobile);
        int okBtn = R.string.qihoo_accounts_dialog_error_btn_confirm_continue_bind;
        int cancelBtn = R.string.qihoo_accounts_dialog_error_btn_cancel_reg;
        final ErrorDialogOnClickListener errorDialogOnClickEvent = listener;
        return showCountDownErrorDialog(activity, title, content, new OnDialogClickEvent() {
            @Override
            public void onClick(Dialog dialog, int type) {
                if (type == 0) {
                    errorDialogOnClickEvent.onClick(dialog, R.id.qihoo_accounts_dialog_cancel);
                } else {
                    errorDialogOnClickEvent.onClick(dialog, R.id.qihoo_accounts_dialog_ok);
                }
            }
        }, new SampleErrorDialogCountDownInterceptor(1),ResourceReadUtils.getString(activity, cancelBtn), ResourceReadUtils.getString(activity, okBtn));
    }

    /**
     * Shows caller-supplied content instead of a computed message. Only type 2 with codes 201012
     * to 201014 sets a title here, so any other call reuses the mTitle last stored on the shared
     * instance.
     */
    public Dialog showEmphaticContentErrorDialog(Activity activity, ErrorDialogOnClickListener listener, int type, int reason,
                                                 final int errorCode, CharSequence content) {
        int okBtn = R.string.qihoo_accounts_dialog_error_btn_confirm;
        int cancelBtn = R.string.qihoo_accounts_dialog_error_btn_cancel;

        if (errorCode == 201013
                || errorCode == 201012) {
            okBtn = R.string.qihoo_accounts_dialog_error_btn_confirm_reg;
            cancelBtn = R.string.qihoo_accounts_dialog_error_btn_confirm_continue_register;
        } else if (errorCode == 201014) {
            okBtn = R.string.qihoo_accounts_dialog_error_btn_confirm_reg;
            cancelBtn = R.string.qihoo_accounts_dialog_error_btn_confirm_continue_register;
        }

        if(type == 2){
            if(errorCode == 201013 || errorCode == 201012){
                mTitle = ResourceReadUtils.getString(activity, R.string.qihoo_accounts_dialog_error_mobile_reg_title);
            }
            else if(errorCode == 201014){
                mTitle = ResourceReadUtils.getString(activity, R.string.qihoo_accounts_dialog_error_email_reg_title);
            }
        }

        final ErrorDialogOnClickListener errorDialogOnClickEvent = listener;

        return showErrorDialog(activity, mTitle, content, new OnDialogClickEvent() {
            @Override
                public void onClick(Dialog dialog, int type) {
                if (type == 0) {
                    errorDialogOnClickEvent.onClick(dialog, R.id.qihoo_accounts_dialog_cancel);
                } else {
                    errorDialogOnClickEvent.onClick(dialog, R.id.qihoo_accounts_dialog_ok);
                }
            }
        }, ResourceReadUtils.getString(activity, cancelBtn), ResourceReadUtils.getString(activity,  okBtn));
    }

    /**
     * Same build steps as the four-argument showErrorDialog, plus registering dialogBtnInterceptor
     * on the dialog view before setDialogInfo.
     */
    public Dialog showCountDownErrorDialog(Activity activity, final String title,
                                             final CharSequence message,
                                             final OnDialogClickEvent clickEvent,
                                            final IErrorDialog.OnErrorDialogBtnInterceptor dialogBtnInterceptor,
                                             final String... buttons) {
        IErrorDialog errorDialog = null;
        try {
            // A null mErrorDialog or a failing constructor lands in the catch. errorDialog then
            // stays null, so the method returns null without showing anything.
            errorDialog = mErrorDialog.newInstance();
        } catch (Exception e) {
            // do nothing
        }
        if (errorDialog == null) {
            return null;
        }

        Dialog dlg = new Dialog(activity, R.style.qihoo_accounts_dialog_style);
        final Dialog realDialog = dlg;
        // Taps outside the dialog do not dismiss it.
        realDialog.setCanceledOnTouchOutside(false);

        LayoutInflater inflater = activity.getLayoutInflater();
        View v = errorDialog.onCreateDialogView(inflater);
        errorDialog.setOnErrorDialogBtnInterceptor(dialogBtnInterceptor);
        errorDialog.setDialogInfo(new IErrorDialog.OnErrorDialogClickListener() {
            @Override
            public void onClick(int type) {
                // Forwards the raw button number together with the Dialog, which the dialog view
                // callback does not carry.
                clickEvent.onClick(realDialog, type);
            }
        }, title, message, buttons);
        realDialog.setContentView(v);
        // Width comes from DialogWidthTools and height wraps the content.
        realDialog.getWindow().setLayout(DialogWidthTools.getWidthOfDialog(activity), LayoutParams.WRAP_CONTENT);
        // The dialog is shown only while the activity is not finishing; otherwise it is dropped
        // and null is returned.
        if (!activity.isFinishing()) {
            realDialog.show();
            return realDialog;
        }
        return null;
    }

    /**
     * Creates a new IErrorDialog for each call, gets its view from the inflater and passes it the
     * title, message and labels. It then wraps the view in a Dialog that ignores outside taps and
     * shows it. Returns null if the view class cannot be created or the activity is finishing.
     */
    public Dialog showErrorDialog(Activity activity, final String title,
                                  final CharSequence message,
                                  final OnDialogClickEvent clickEvent,
                                  final String... buttons) {
        IErrorDialog errorDialog = null;
        try {
            errorDialog = mErrorDialog.newInstance();
        } catch (Exception e) {
            // do nothing
        }
        if (errorDialog == null) {
            return null;
        }

        Dialog dlg = new Dialog(activity, R.style.qihoo_accounts_dialog_style);
        final Dialog realDialog = dlg;
        realDialog.setCanceledOnTouchOutside(false);

        LayoutInflater inflater = activity.getLayoutInflater();
        View v = errorDialog.onCreateDialogView(inflater);
        errorDialog.setDialogInfo(new IErrorDialog.OnErrorDialogClickListener() {
            @Override
            public void onClick(int type) {
                clickEvent.onClick(realDialog, type);
            }
        }, title, message, buttons);
        realDialog.setContentView(v);
        realDialog.getWindow().setLayout(DialogWidthTools.getWidthOfDialog(activity), LayoutParams.WRAP_CONTENT);
        if (!activity.isFinishing()) {
            realDialog.show();
            return realDialog;
        }
        return null;
    }
}
