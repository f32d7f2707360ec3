/*
 * Inflates the prompt layout into itself and wires its two buttons in the constructor, after which
 * callers set the text, labels and click handler. A button press closes the dialog through
 * DialogViewManager before the handler runs, so the handler is reached only once the dialog is
 * already closed.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.tools.DialogViewManager;

/** A prompt over the page with a text and two buttons: 1 declines, 2 agrees. */
public class CommonPromptDialog extends BaseDialogView {

    public interface OnClickEvent {
        void onClick(View view, int which);
    }

    private TextView mContentView;
    private OnClickEvent mOnClickEvent;

    public CommonPromptDialog(ViewFragment fragment, Bundle args) {
        super(fragment, args);
        // Inflating with this view as the parent attaches the layout to it and returns the parent,
        // so mRootView is this view itself, not the layout's root.
        mRootView = (ViewGroup) LayoutInflater.from(fragment.getAppViewActivity())
                .inflate(R.layout.view_dialog_qihoo_account_common_prompt_dialog, this);
        initViews(args);
    }

    @Override
    public void initViews(Bundle args) {
        mContentView = (TextView) mRootView.findViewById(R.id.content);
        // Makes links inside the content text clickable.
        mContentView.setMovementMethod(LinkMovementMethod.getInstance());
        bindButton(R.id.button1_content, 1);
        bindButton(R.id.button2_content, 2);
    }

    private void bindButton(int id, final int which) {
        mRootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first and reports after; the handler is optional, and with none set a
                // press only closes the dialog.
                DialogViewManager.getInstance().closeDialogView(mViewFragment, CommonPromptDialog.this);
                if (mOnClickEvent != null) {
                    mOnClickEvent.onClick(v, which);
                }
            }
        });
    }

    public void setButtonContent(String button1, String button2) {
        ((TextView) mRootView.findViewById(R.id.button1_content)).setText(button1);
        ((TextView) mRootView.findViewById(R.id.button2_content)).setText(button2);
    }

    public void setContent(CharSequence content) {
        mContentView.setText(content);
    }

    public void setOnClickEvent(OnClickEvent onClickEvent) {
        mOnClickEvent = onClickEvent;
    }

    @Override
    public String initKey() {
        // Every instance returns this same fixed key.
        return "qihoo_account_common_prompt_view";
    }
}
