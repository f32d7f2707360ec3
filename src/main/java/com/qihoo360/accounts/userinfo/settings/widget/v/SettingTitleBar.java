/*
 * Wraps an inflated title bar made of a title text, a back button and a right-hand area that shows
 * either a plus icon or a save button. A single shared click listener serves both back and right.
 * It skips a click when FastClickUtil reports a fast click, hides the soft keyboard, and then
 * forwards to the caller's listener chosen by view id. Back is wired in the constructor. Right is
 * wired only by showPlusBtn or showSaveBtn and is unwired by hideRightBtn. The caller's listeners
 * are read at click time, so they can be set before or after the buttons are shown.
 */
package com.qihoo360.accounts.userinfo.settings.widget.v;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.FastClickUtil;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.userinfo.settings.R;

public class SettingTitleBar {

    private Context mContext;
    private TextView mTitleView;

    private View mRootView;
    private View mBackView;
    private View mRightView;
    private View mPlusBtn;
    private View mSaveBtn;

    private View.OnClickListener mBackClickListener;
    private View.OnClickListener mRightclickListener;

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (FastClickUtil.isFastClick()) {
                return;
            }

            if (mRootView != null) {
                // The keyboard is hidden before dispatch, so it closes even when no listener is
                // set for the clicked view.
                KeyboardUtil.hideSoftInput(mContext, mRootView);
            }
            int id = v.getId();
            if (id == R.id.qihoo_accounts_top_back) {
                if (mBackClickListener != null) {
                    mBackClickListener.onClick(v);
                }
            } else if (id == R.id.qihoo_accounts_top_right) {
                if (mRightclickListener != null) {
                    mRightclickListener.onClick(v);
                }
            }

        }
    };

    public SettingTitleBar(Context context, View view) {
        this.mContext = context;
        this.mRootView = view;
        mTitleView = (TextView) this.mRootView.findViewById(R.id.qihoo_accounts_top_title);
        mBackView = this.mRootView.findViewById(R.id.qihoo_accounts_top_back);
        mRightView = this.mRootView.findViewById(R.id.qihoo_accounts_top_right);
        mPlusBtn = this.mRootView.findViewById(R.id.qihoo_accounts_top_plus_img);
        mSaveBtn = this.mRootView.findViewById(R.id.qihoo_accounts_top_save_btn);
        // Only back is wired here. The right area stays inert until one of the show methods is
        // called.
        mBackView.setOnClickListener(mClickListener);
    }

    public void hideRightBtn() {
        mPlusBtn.setVisibility(View.GONE);
        mSaveBtn.setVisibility(View.GONE);
        // Removing the listener means a hidden right area can no longer forward clicks to
        // mRightclickListener.
        mRightView.setOnClickListener(null);
    }

    public void setBackClickListener(View.OnClickListener clickListener) {
        mBackClickListener = clickListener;
    }

    public void setRightClickListener(View.OnClickListener clickListener) {
        mRightclickListener = clickListener;
    }

    public void showPlusBtn() {
        mPlusBtn.setVisibility(View.VISIBLE);
        mSaveBtn.setVisibility(View.GONE);
        // The plus icon and the save button share the right area and its click route. Only their
        // visibility tells them apart.
        mRightView.setOnClickListener(mClickListener);
    }

    public void showSaveBtn() {
        mPlusBtn.setVisibility(View.GONE);
        mSaveBtn.setVisibility(View.VISIBLE);
        mRightView.setOnClickListener(mClickListener);
    }

    public void updateTitle(String title) {
        // A null or empty title clears the text instead of leaving the previous title.
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        } else {
            mTitleView.setText("");
        }
    }

    public void updateTitle(int resId) {
        // A resId of 0 or below is treated as no title and clears the text.
        if (resId > 0) {
            ResourceReadUtils.setText(mTitleView, resId);
        } else {
            mTitleView.setText("");
        }
    }
}
