package com.qihoo360.accounts.ui.base;

import android.content.Intent;

/**
 * Default jump manager: goes back one page in the activity.
 */
public class SampleJump implements IJump {

    private final AppViewActivity mActivity;

    public SampleJump(AppViewActivity activity) {
        mActivity = activity;
    }

    @Override
    public void backView(int resultCode, Intent intent) {
        mActivity.backView(resultCode, intent);
    }
}
