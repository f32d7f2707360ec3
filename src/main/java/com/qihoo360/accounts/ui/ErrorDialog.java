/*
 * Builds a prompt dialog's view in two steps. onCreateDialogView inflates the layout and keeps its
 * parts; setDialogInfo, which must come after it, fills the title and message and adds one button
 * per text. An interceptor set before setDialogInfo gets a handle on each button as it is added,
 * so it can enable the button or change its text.
 */
package com.qihoo360.accounts.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.v.IErrorDialog;

/**
 * Builds the view of an error dialog: title, message and one button per text.
 */
public class ErrorDialog implements IErrorDialog {

    private LayoutInflater mLayoutInflater;
    private View mRootView;
    private TextView mTitle;
    private TextView mMessage;
    private LinearLayout mBtnsLayout;
    private OnErrorDialogBtnInterceptor mInterceptor;

    @Override
    public View onCreateDialogView(LayoutInflater inflater) {
        mLayoutInflater = inflater;
        mRootView = inflater.inflate(R.layout.qihoo_accounts_dialog_prompt, null, false);
        mTitle = (TextView) mRootView.findViewById(R.id.qihoo_accounts_dialog_prompt_title);
        mMessage = (TextView) mRootView.findViewById(R.id.qihoo_accounts_dialog_prompt_message);
        mBtnsLayout = (LinearLayout) mRootView.findViewById(R.id.add_accounts_dialog_btn_layout);
        // The icon is hidden on every dialog this class builds.
        mRootView.findViewById(R.id.qihoo_accounts_dialog_prompt_icon).setVisibility(View.GONE);
        return mRootView;
    }

    @Override
    public void setOnErrorDialogBtnInterceptor(OnErrorDialogBtnInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    @Override
    public void setDialogInfo(final OnErrorDialogClickListener listener, String title, CharSequence message, String... buttons) {
        // A null or empty title leaves the title view as the layout has it.
        if (title != null && title.length() > 0) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
        mMessage.setText(message);
        if (buttons == null) {
            return;
        }
        for (int i = 0; i < buttons.length; i++) {
            // Copied so that each click reports its own button's position, 0 for the first.
            final int index = i;
            // The button row is passed as parent only for the layout params; the button is not
            // attached here, so addView below adds it once.
            final TextView btn = (TextView) mLayoutInflater.inflate(R.layout.prompt_dialog_btn_view, mBtnsLayout, false);
            btn.setText(buttons[i]);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(index);
                }
            });
            mBtnsLayout.addView(btn);
            // Runs for each button once it is in the row. A second setDialogInfo call appends its
            // buttons after those of the first call.
            if (mInterceptor != null) {
                mInterceptor.update(index, new ErrorDialogBtnView() {
                    @Override
                    public void setEnable(boolean enable) {
                        btn.setEnabled(enable);
                    }

                    @Override
                    public String getText() {
                        return btn.getText().toString();
                    }

                    @Override
                    public void setText(String text) {
                        btn.setText(text);
                    }
                });
            }
        }
    }
}
