/*
 * Builds a dialog-style settings screen with a title, two option buttons and a cancel button.
 * Subclasses supply the title and button labels as resource ids, plus the two click actions.
 * initViews finds the views in the layout given by getContentViewLayoutResId, fills their text
 * through getStringByResourceUtils, and makes this activity the listener for all three buttons.
 * onClick then sends each tap to the matching handler or to exitForCancel.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo360.accounts.userinfo.settings.R;

public abstract class TwoOptionsDialogActivity extends SettingDialogActivity implements View.OnClickListener {

    private TextView mTitleView;
    private TextView mOptionOneBtn;
    private TextView mOptionTwoBtn;
    private TextView mCancelBtn;

    public abstract int getDialogTitleResId();

    public abstract void onOptionOneClicked();

    public abstract int getOptionOneResId();

    public abstract void onOptionTwoClicked();

    public abstract int getOptionTwoResId();

    @Override
    public int getContentViewLayoutResId() {
        return R.layout.activity_setting_two_options_dialog;
    }

    @Override
    public void initViews() {
        // Each cast assumes that id belongs to a TextView in the layout.
        mTitleView = (TextView) findViewById(R.id.dialog_title);
        mOptionOneBtn = (TextView) findViewById(R.id.option_one_btn);
        mOptionTwoBtn = (TextView) findViewById(R.id.option_two_btn);
        mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);

        mTitleView.setText(getStringByResourceUtils(getDialogTitleResId()));
        mOptionOneBtn.setText(getStringByResourceUtils(getOptionOneResId()));
        mOptionTwoBtn.setText(getStringByResourceUtils(getOptionTwoResId()));

        mOptionOneBtn.setOnClickListener(this);
        mOptionTwoBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public WindowManager.LayoutParams getWindowLayoutParams() {
        // The window's own attributes object is edited in place and returned.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Width is 90% of the display width, truncated: a 1080-pixel-wide display gives 972.
        // Height follows the content.
        params.width = (int) (metrics.widthPixels * 0.9f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Moves the window vertically by the navigation bar height reported by the base class.
        params.y = getNavigationBarHeight();

        return params;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.option_one_btn) {
            onOptionOneClicked();
        } else if (id == R.id.option_two_btn){
            onOptionTwoClicked();
        } else {
            // Any other view id ends the dialog here, and the cancel button is the third view
            // wired to this listener.
            exitForCancel();
        }
    }

    public void hideView() {
        // INVISIBLE hides the container but keeps its space in the layout, unlike GONE.
        findViewById(R.id.container).setVisibility(View.INVISIBLE);
    }
}
