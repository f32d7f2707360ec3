/*
 * Abstract screen for editing one line of text under a title bar with a save button. onCreate
 * inflates the edit layout and then looks up the input, clear button and tips views, so the view
 * helpers only work after onCreate has run. The back button cancels with RESULT_CANCELED, and save
 * calls the subclass's onSaveButtonClicked. That method usually reads getInputText and uses
 * showTips or hideTips for feedback. Subclasses supply the title and hint resource ids.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.widget.v.SettingTitleBar;

public abstract class NameEditActivity extends BaseSettingActivity {
    private TextView mTipsView;
    private EditText mInputEditText;
    private View mDelView;

    public abstract int getTitleResId();

    public abstract void onSaveButtonClicked();

    public abstract int getDefaultInputHintResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews finds its views by id in this
        // layout.
        setContentView(R.layout.activity_setting_name_edit);
        initViews();
    }

    public EditTextUtil.Action getEditTextAction(final EditText input) {
        // No extra action by default; EditTextUtil then gets null as the action for the clear
        // button.
        return null;
    }

    private void initViews() {
        initTitleBar();
        mDelView = findViewById(R.id.input_clear_btn);
        mInputEditText = (EditText) findViewById(R.id.input_name_et);
        mTipsView = (TextView) findViewById(R.id.input_tips);

        mInputEditText.setHint(getStringByResourceUtils(getDefaultInputHintResId()));
        // Links the clear button to the input field so EditTextUtil can handle deleting text.
        EditTextUtil.setEditTextDelEventWithAction(this, mInputEditText, mDelView, getEditTextAction(mInputEditText));
    }

    /**
     * Returns RESULT_CANCELED with no data intent.
     */
    public void exitForCancel() {
        exitForBack(RESULT_CANCELED, null);
    }

    private void initTitleBar() {
        final SettingTitleBar titleBar = new SettingTitleBar(this, findViewById(R.id.qihoo_accounts_top_title_layout));
        titleBar.updateTitle(getTitleResId());
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitForCancel();
            }
        });
        titleBar.showSaveBtn();
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveButtonClicked();
            }
        });
    }

    public void showTips(final CharSequence text) {
        mTipsView.setVisibility(View.VISIBLE);
        mTipsView.setText(text);
    }

    public void hideTips() {
        mTipsView.setVisibility(View.GONE);
    }

    public void setInputText(final String text) {
        // A null or empty text is ignored, so the field keeps its hint and any current content.
        if (!TextUtils.isEmpty(text)) {
            mInputEditText.setText(text);
            // Puts the cursor after the restored text.
            EditTextUtil.selectionEnd(mInputEditText);
        }
    }

    public String getInputText() {
        // Trims surrounding whitespace, so "  abc " is returned as "abc".
        return mInputEditText.getText().toString().trim();
    }
}
