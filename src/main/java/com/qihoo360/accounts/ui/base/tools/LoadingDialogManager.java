/*
 * Builds and shows the loading dialog for requests, and keeps the latest one so it can be
 * dismissed later. show makes the content view from the class given to setDoingDialogClazz.
 * Without that class, view creation fails inside the try and the dialog shows empty. The three
 * public show methods differ only in the timeout, TIMEOUT_MS or 0, and in whether back can cancel.
 * Each ends in show, which records the dialog in the shared singleton; dismissDoingDialog closes
 * it and forgets it.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.content.DialogInterface;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.v.IDoingDialog;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

/**
 * Shows the loading dialog (the view given by the activity's IDoingDialog class) while a request
 * runs; it times out after {@link #TIMEOUT_MS}.
 */
public class LoadingDialogManager {

    /**
     * 30 * 1000 = 30000 ms, that is 30 seconds.
     */
    public static final long TIMEOUT_MS = 30 * 1000;

    private static final LoadingDialogManager sInstance = new LoadingDialogManager();

    private Class<? extends IDoingDialog> mDoingDialogClazz;
    /**
     * Only the latest dialog is held: a second show before a dismiss replaces the reference, and
     * dismissDoingDialog then closes only the second one.
     */
    private AccountCustomDialog mDialog;

    public static LoadingDialogManager getInstance() {
        return sInstance;
    }

    public void setDoingDialogClazz(Class<? extends IDoingDialog> clazz) {
        mDoingDialogClazz = clazz;
    }

    public AccountCustomDialog showDoingDialog(Activity activity, int type, AccountCustomDialog.ITimeoutListener listener) {
        return show(activity, type, TIMEOUT_MS, listener);
    }

    public AccountCustomDialog showDoingDialogWithoutTimeout(Activity activity, int type, AccountCustomDialog.ITimeoutListener listener) {
        return show(activity, type, 0, listener);
    }

    /** A loading dialog that back cancels, telling the listener. */
    public AccountCustomDialog showDoingDialogWithoutTimeout(Activity activity, int type, DialogInterface.OnCancelListener listener) {
        AccountCustomDialog dialog = show(activity, type, 0, null);
        // show made the dialog non-cancelable, so this overrides that afterwards; pressing back
        // then cancels it and calls the listener.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(listener);
        return dialog;
    }

    private AccountCustomDialog show(Activity activity, int type, long timeout, AccountCustomDialog.ITimeoutListener listener) {
        AccountCustomDialog dialog = new AccountCustomDialog(activity, R.style.qihoo_accounts_dialog_style);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        try {
            // newInstance needs a public no-argument constructor; any failure here, including no
            // class set, leaves the dialog without content.
            dialog.setContentView(mDoingDialogClazz.newInstance().createDialogView(activity, type));
        } catch (Exception e) {
            // no loading view: the dialog stays empty
        }
        dialog.setTimeout(timeout, listener);
        // Showing over a finishing activity is skipped, but the dialog is still recorded and
        // returned.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        mDialog = dialog;
        return dialog;
    }

    public void dismissDoingDialog(Activity activity) {
        // A null or already hidden dialog is left alone by closeDialogsOnDestroy, and the
        // reference is cleared either way.
        CloseDialogUtil.closeDialogsOnDestroy(mDialog);
        mDialog = null;
    }
}
