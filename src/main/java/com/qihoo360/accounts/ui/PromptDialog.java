/*
 * Builds the content view for a prompt dialog. onCreateDialogView inflates the layout and caches
 * the message, title, icon and button container. setDialogInfo then sets the message and adds one
 * button per name. Each button reports its position in the name list to the listener given to
 * setDialogInfo, so onCreateDialogView must run before the other methods.
 */
package com.qihoo360.accounts.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.v.IPromptDialog;

public class PromptDialog implements IPromptDialog {

    private LayoutInflater mLayoutInflater;
    private LinearLayout mBtnsLayout;
    private View mRootView;
    private TextView mMessage;
    private TextView mTitle;
    private OnErrorDialogClickListener mClickEvent;
    private ImageView mImageIcon;

    /**
     * The container is passed as the parent only so the button gets layout params that suit it.
     * With attachToRoot false, the caller adds the view itself.
     */
    private View generateBtnView(String name, final int index) {
        TextView v = (TextView) mLayoutInflater.inflate(R.layout.prompt_dialog_btn_view, mBtnsLayout, false);
        v.setText(name);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index is captured when the button is built, so each button always reports
                // the same position.
                mClickEvent.onClick(index);
            }
        });
        return v;
    }

    @Override
    public View onCreateDialogView(LayoutInflater layoutInflater) {

        mLayoutInflater = layoutInflater;
        mRootView = mLayoutInflater.inflate(R.layout.qihoo_accounts_dialog_prompt, null, false);
        mMessage = (TextView) mRootView.findViewById(R.id.qihoo_accounts_dialog_prompt_message);
        mTitle = (TextView) mRootView.findViewById(R.id.qihoo_accounts_dialog_prompt_title);
        mImageIcon = (ImageView) mRootView.findViewById(R.id.qihoo_accounts_dialog_prompt_icon);
        mBtnsLayout = (LinearLayout) mRootView.findViewById(R.id.add_accounts_dialog_btn_layout);
        return mRootView;
    }

    @Override
    public void setDialogInfo(OnErrorDialogClickListener listener, CharSequence content, String... btnsName) {
        mClickEvent = listener;
        mMessage.setText(content);

        if (btnsName != null) {
            // Buttons are added in array order, so for names {"Cancel", "OK"} a tap on OK reports
            // index 1.
            for (int i = 0; i < btnsName.length; i++) {
                String sbtn = btnsName[i];
                View v = generateBtnView(sbtn, i);
                mBtnsLayout.addView(v);
            }
        }
    }

    @Override
    public void showTitle(CharSequence title) {
        // Showing a title hides the icon.
        mImageIcon.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

}
