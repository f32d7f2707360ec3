/*
 * Inflates the loading dialog layout and sets its text to the loading string. The type argument is
 * not read, so every dialog type gets the same view.
 */
package com.qihoo360.accounts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.v.IDoingDialog;

/**
 * The loading dialog's view: a spinner and a "please wait" text.
 */
public class DoingDialog implements IDoingDialog {

    @Override
    public View createDialogView(Context context, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.qihoo_accounts_dialog_doing, null, false);
        ((TextView) view.findViewById(R.id.dialog_rotate_text)).setText(R.string.qihoo_accounts_dialog_doing_loading);
        return view;
    }
}
