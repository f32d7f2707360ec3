/*
 * Hosts a WebView page under a title bar, with its title taken from the "title" argument. The
 * presenter drives the page through getWebView and the page callbacks, which switch the title
 * bar's loading indicator and update its title. Unlike the reused views in the other screens, this
 * one runs initView on every onCreateView. Each call therefore re-reads the title and rebuilds the
 * TitleBar and the back button listener. The soft input mode set on creation is switched again in
 * onPageDestroyed.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.WebViewPresenter;
import com.qihoo360.accounts.ui.base.v.IWebView;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(value = WebViewPresenter.class)
public class WebViewFragment extends ViewFragment implements IWebView {

    private View mRootView;

    private TitleBar mTitleBar;
    private String mTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        // Hide the soft keyboard and let the window resize for it while the web page is shown
        try {
            // Any exception from setting the mode is printed and swallowed, so view creation goes
            // on regardless.
            mActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_webview, container, false);
        } else {
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                ViewGroup root = (ViewGroup) viewParent;
                root.removeView(mRootView);
            }
        }

        // The title is read on every call, so a reused view takes the title from the latest
        // Bundle; a missing key gives null.
        mTitle = arguments.getString("title");

        initView(arguments);

        return mRootView;
    }

    private void initView(Bundle arguments) {

        // The top back button acts like the system back key, and each call replaces its previous
        // listener.
        mRootView.findViewById(R.id.qihoo_accounts_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewFragment.this.mActivity.onBackPressed();
            }
        });

        // mTitleBar is replaced on each call; the loading indicator starts on and stays on until
        // onPageFinished.
        mTitleBar = new TitleBar(this, mRootView, arguments);
        mTitleBar.updateTitle(mTitle);
        mTitleBar.showLoading();
    }


    @Override
    public boolean isNotShowBack() {

        return false;
    }

    @Override
    public WebView getWebView() {
        // The WebView is looked up again on every call rather than cached, and mRootView is null
        // before the first onCreateView.
        return (WebView) mRootView.findViewById(R.id.web_view);
    }

    @Override
    public void backView() {
        mActivity.onBackPressed();
    }

    @Override
    public void onPageStarted() {
        // mTitleBar is set only in initView, so these page callbacks need onCreateView to have
        // run.
        mTitleBar.showLoading();
    }

    @Override
    public void onPageFinished() {
        mTitleBar.endLoading();
    }

    @Override
    public void onUpdateTitle(String title) {
        // A page title replaces the one taken from the arguments.
        mTitleBar.updateTitle(title);
    }

    @Override
    public void onPageDestroyed() {
        // Keep the keyboard hidden and stop adjusting the window for it once the page is gone
        try {
            // As in onCreateView, a failure here is printed and ignored.
            mActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
