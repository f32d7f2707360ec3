/*
 * Builds and shows modal prompt dialogs from a process-wide singleton. The dialog body comes from
 * an IPromptDialog class registered with setPromptDialog, and a fresh instance is created on every
 * show call. The manager wraps the body's view in an Android Dialog, sizes it with
 * DialogWidthTools, and forwards button clicks to the caller together with the Dialog itself. If
 * setPromptDialog has not run, the show methods return null.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.v.IPromptDialog;

/**
 * 业务弹框
 */

public class PromptDialogManager {
    /**
     * Read by both show methods. The registered class must be instantiable through
     * Class.newInstance, which means an accessible no-argument constructor.
     */
    private Class<? extends IPromptDialog> mPromptDialog = null;

    public void setPromptDialog(Class<? extends IPromptDialog> dialogView) {
        mPromptDialog = dialogView;
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialized, which happens
     * on the first getInstance call.
     */
    public static class SingletonInstance {
        private static final PromptDialogManager INSTANCE = new PromptDialogManager();

        private SingletonInstance() {
        }
    }

    private PromptDialogManager() {

    }

    public static PromptDialogManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public Dialog showPromptDialog(Activity activity, CharSequence message, final OnDialogClickEvent clickEvent, String... buttons) {
        IPromptDialog promptDialog = null;
        try {
            // A null mPromptDialog and a failed newInstance both end in the empty catch. That
            // leaves promptDialog null, so the method returns null without building a Dialog.
            promptDialog = mPromptDialog.newInstance();
        } catch (Exception e) {
        }
        if(promptDialog == null){
            return null;
        }
        final Dialog promptDia = new Dialog(activity, R.style.qihoo_accounts_dialog_style);
        // Touches outside the dialog do not dismiss it, so the buttons wired below are the
        // intended way out.
        promptDia.setCanceledOnTouchOutside(false);

        View layout = promptDialog.onCreateDialogView(activity.getLayoutInflater());
        promptDialog.setDialogInfo(new IPromptDialog.OnErrorDialogClickListener() {

            @Override
            public void onClick(int which) {
                // Passes the Dialog itself and the button index to the caller, so the caller
                // decides whether and when to dismiss it.
                clickEvent.onClick(
                        promptDia,
                        which);
            }
        }, message, buttons);
        promptDia.setContentView(layout);
        int width = DialogWidthTools.getWidthOfDialog((Context) activity);
        promptDia.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog is shown only while the activity is not finishing. Otherwise it is discarded
        // unshown and null is returned, which is the same result as when no body class was set.
        if (!activity.isFinishing()) {
            promptDia.show();
        } else {
            return null;
        }
        return promptDia;
    }

    public Dialog showPromptTitleDialog(Activity activity, CharSequence title, CharSequence message,
            final OnDialogClickEvent clickEvent, String... buttons) {
        IPromptDialog promptDialog = null;
        try {
            promptDialog = mPromptDialog.newInstance();
        } catch (Exception e) {
        }
        if (promptDialog == null) {
            return null;
        }
        final Dialog promptDia = new Dialog(activity, R.style.qihoo_accounts_dialog_style);
        promptDia.setCanceledOnTouchOutside(false);
        View layout = promptDialog.onCreateDialogView(activity.getLayoutInflater());

        // showTitle runs after the view is created and before setDialogInfo. Apart from the title,
        // this method follows the same steps as showPromptDialog.
        promptDialog.showTitle(title);
        promptDialog.setDialogInfo(new IPromptDialog.OnErrorDialogClickListener() {
            @Override
            public void onClick(int which) {
                clickEvent.onClick(
                        promptDia,
                        which);
            }
        }, message, buttons);
        promptDia.setContentView(layout);
        int width = DialogWidthTools.getWidthOfDialog(activity);
        promptDia.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!activity.isFinishing()) {
            promptDia.show();
        } else {
            return null;
        }
        return promptDia;
    }
}
