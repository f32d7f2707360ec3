/*
 * Builds a settings dialog with a title, a submit button, a cancel button and a layout area for a
 * wheel picker. Subclasses give the title resource id and the submit action. initViews wires both
 * buttons to this activity. onClick runs onTopBarSubmitClicked for submit and exitForCancel for
 * any other view.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo360.accounts.userinfo.settings.R;

public abstract class WheelOptionsDialogActivity extends SettingDialogActivity implements View.OnClickListener {

    private TextView mTitleView;
    private TextView mSubmitBtn;
    private TextView mCancelBtn;

    /**
     * Public and assigned only in initViews, so it stays null until that method runs.
     */
    public View mPickerViewLayout;

    @Override
    public int getContentViewLayoutResId() {
        return R.layout.activity_setting_wheel_options_dialog;
    }

    public abstract int getTopBarTitleResId();
    public abstract void onTopBarSubmitClicked();

    @Override
    public void initViews() {
        mTitleView = (TextView) findViewById(R.id.pickerview_title);
        mSubmitBtn= (TextView) findViewById(R.id.pickerview_submit_btn);
        mCancelBtn = (TextView) findViewById(R.id.pickerview_cancel_btn);
        mPickerViewLayout = findViewById(R.id.picker_options_layout);

        // The text comes from the subclass's title resource id through getStringByResourceUtils.
        mTitleView.setText(getStringByResourceUtils(getTopBarTitleResId()));

        mSubmitBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public WindowManager.LayoutParams getWindowLayoutParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window spans the full width and its height wraps the content. The attributes object
        // is changed in place and offset by the navigation bar height.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        params.y = getNavigationBarHeight();

        return params;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pickerview_submit_btn) {
            onTopBarSubmitClicked();
        } else {
            // The cancel button is the only other view given this listener, so it lands here.
            exitForCancel();
        }
    }
}
