/*
 * An account-name input row that gives InputLayout its container and edit text ids. Once initView
 * runs, it wires a delete control to the edit text through EditTextUtil.
 */
package com.qihoo360.accounts.ui.widget;

import android.view.View;
import android.widget.ImageView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.tools.EditTextUtil;

public class QihooAccountInputView extends InputLayout {
    private View mDelView;

    public QihooAccountInputView(ViewFragment fragment, View rootView) {
        super(fragment, rootView);
    }

    @Override
    public int getInputLayoutResId() {
        return R.id.qihoo_accounts_input_view_layout;
    }

    @Override
    public int getInputEditTextResId() {
        return R.id.qihoo_accounts_auto_complete_input;
    }

    public void setLabelImage(int drawableId) {
        ImageView label = (ImageView) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao_label);
        // Sets the label's background, not its image source.
        label.setBackgroundResource(drawableId);
    }

    @Override
    public void initView() {
        // The base initView runs before mInputEditText is handed to EditTextUtil.
        super.initView();
        mDelView = mRootView.findViewById(R.id.qihoo_accounts_auto_complete_delete);
        EditTextUtil.setEditTextDelEvent(mViewFragment.getAppViewActivity(), mInputEditText, mDelView);
    }
}
