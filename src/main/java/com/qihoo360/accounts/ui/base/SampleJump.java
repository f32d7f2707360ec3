package com.qihoo360.accounts.ui.base;

import android.content.Intent;
import android.os.Bundle;

/**
 * Default jump manager: opens pages in the activity itself and goes back one page in it.
 */
public class SampleJump implements IJump {

    private final AppViewActivity mActivity;

    /**
     * Bound to one activity: every page it opens is shown in that activity, and back returns
     * within it.
     */
    public SampleJump(AppViewActivity activity) {
        mActivity = activity;
    }

    @Override
    public void backView(int resultCode, Intent intent) {
        mActivity.backView(resultCode, intent);
    }

    @Override
    public void jump(String page, Bundle bundle, boolean isReplace) {
        mActivity.showView(page, bundle, isReplace);
    }

    @Override
    public void jump(String page, Bundle bundle, int requestCode) {
        mActivity.showViewWithResult(page, bundle, requestCode);
    }
}
