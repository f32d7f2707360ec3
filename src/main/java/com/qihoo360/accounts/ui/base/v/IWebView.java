/*
 * Declares a WebView host that exposes its WebView and receives page start, finish and destroy
 * events and title changes.
 */
package com.qihoo360.accounts.ui.base.v;

import android.webkit.WebView;

public interface IWebView {
    public WebView getWebView();

    public void onPageStarted();

    public void onPageFinished();

    public void onPageDestroyed();

    public void onUpdateTitle(String title);

}
