package com.qihoo360.accounts.ui.base.p;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IJump;

/**
 * The logic of a page: AppViewActivity creates it for the ViewFragment whose @ViewPresenter
 * names it, hands it the activity, the page (as its view) and the jump manager, and drives it
 * through the page's life.
 */
public abstract class AbsBasePresenter<V> {

    /**
     * Set by the activity before onCreate, since subclasses read mView and mActivity there.
     */
    protected AppViewActivity mActivity;
    protected V mView;
    protected IJump mJump;

    public void setActivity(AppViewActivity activity) {
        mActivity = activity;
    }

    public void setView(V view) {
        mView = view;
    }

    public void setJumpManager(IJump jump) {
        mJump = jump;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * All jumps go through mJump, so a host that replaced the jump manager decides where pages
     * open.
     */
    public void showView(String key, Bundle bundle) {
        mJump.jump(key, bundle, false);
    }

    public void showView(String key, Bundle bundle, boolean clear) {
        mJump.jump(key, bundle, clear);
    }

    public void showView(String key, Bundle bundle, int requestCode) {
        mJump.jump(key, bundle, requestCode);
    }

    /** Opens the accounts web page (change password, ...) for a result. */
    public void toWebView(Bundle bundle, int requestCode) {
        showView("qihoo_account_web_view", bundle, requestCode);
    }

    /** true: the press is handled here and the page stays. */
    public boolean onBackPress() {
        // The default is false, so the page goes back as usual.
        return false;
    }
}
