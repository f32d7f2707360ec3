/*
 * Base of a page hosted by AppViewActivity. Its activity and jump manager must be set before any
 * navigation or resource call. Most forward navigation goes through the IJump, so a host can
 * redirect it, while going back, exiting and resource lookups go straight to the activity.
 */
package com.qihoo360.accounts.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of AppViewActivity: it builds its view and is bound to the presenters that its
 * {@link ViewPresenter} annotation names.
 */
public abstract class ViewFragment {

    /**
     * generateCurrentKey joins mKey and mIndex: "login" with index 2 gives "login2".
     */
    public String mKey;
    public int mIndex;
    protected AppViewActivity mActivity;
    protected IJump mJump;
    private boolean mIsFirstPage;
    /**
     * By default a page is full screen and lets the activity handle back.
     */
    private boolean mIsFullScreen = true;
    private boolean mBackPressState = true;

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    public void onBackPressed() {
    }

    public void setActivity(AppViewActivity activity) {
        mActivity = activity;
    }

    public AppViewActivity getAppViewActivity() {
        return mActivity;
    }

    public void setJump(IJump jump) {
        mJump = jump;
    }

    public String getKey() {
        return mKey;
    }

    public String generateCurrentKey() {
        return mKey + mIndex;
    }

    public void setFirstPage(boolean firstPage) {
        mIsFirstPage = firstPage;
    }

    public boolean isFirstPage() {
        return mIsFirstPage;
    }

    public void setFullScreen(boolean fullScreen) {
        mIsFullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /** false: the page handles back itself and the activity does not go back. */
    public boolean getBackPressState() {
        return mBackPressState;
    }

    public void setBackPressState(boolean state) {
        mBackPressState = state;
    }

    public boolean isNotShowBack() {
        return false;
    }

    /** Where the page's protocol checkbox is on screen, for the hint toast; null: no checkbox. */
    public int[] getProtocolCheckboxPos() {
        return null;
    }

    /**
     * Same as the three-argument form with clear set to false.
     */
    public void showView(String key, Bundle bundle) {
        mJump.jump(key, bundle, false);
    }

    public void showView(String key, Bundle bundle, boolean clear) {
        mJump.jump(key, bundle, clear);
    }

    public void showViewWithResult(String key, Bundle bundle, int requestCode) {
        mJump.jump(key, bundle, requestCode);
    }

    /**
     * Unlike showViewWithResult, this goes to the activity directly and bypasses the jump manager.
     */
    public void showView(String key, Bundle bundle, int requestCode) {
        mActivity.showViewWithResult(key, bundle, requestCode);
    }

    /**
     * Back and exit always go to the activity, not through mJump.
     */
    public void backView() {
        mActivity.backView();
    }

    public void exitForBack() {
        mActivity.exitForBack();
    }

    /**
     * The activity serves as the page's context and is null until setActivity runs.
     */
    public Context getContext() {
        return mActivity;
    }

    public Resources getResources() {
        return mActivity.getResources();
    }

    public String getString(int resId) {
        return mActivity.getString(resId);
    }

    public String getString(int resId, Object... args) {
        return mActivity.getString(resId, args);
    }
}
