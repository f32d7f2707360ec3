package com.qihoo360.accounts.ui.a;

import android.content.Intent;
import android.widget.FrameLayout;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.widget.RcFrameLayout;

/**
 * The same account pages as {@link AddAccountActivity}, filling the whole screen instead of a
 * bottom sheet: no rounded corners, swipe to close or dimmed background, and the default slide out
 * on exit.
 */
public class FullScreenAddAccountActivity extends AddAccountActivity {

    @Override
    public FrameLayout createContainer() {
        // Still an RcFrameLayout, so touch stays blocked while a page transition animates.
        return new RcFrameLayout(this);
    }

    @Override
    public void onSetContentView() {
        // The container fills the whole window instead of sitting in a bottom sheet.
        setContentView(getContainer(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void exitForBack(int resultCode, Intent data) {
        // The result is set before finish() so that the opener still receives it.
        setResult(resultCode, data);
        finish();
        // This runs right after finish(): there is no enter animation, and the closing page slides
        // out to the right.
        overridePendingTransition(0, R.anim.slide_to_right);
    }
}
