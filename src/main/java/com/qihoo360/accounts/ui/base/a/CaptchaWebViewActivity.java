package com.qihoo360.accounts.ui.base.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The slider captcha page: loads the captcha's "url" and, when the page reports the answer,
 * returns its "token" and "vd" to the page that opened it.
 */
public class CaptchaWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // Without a url there is nothing to load, so the opener gets RESULT_CANCELED at once.
        if (TextUtils.isEmpty(url)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page calls captcha.onSuccess(token, vd); this needs JavaScript enabled and the
        // @JavascriptInterface mark.
        webView.addJavascriptInterface(this, "captcha");
        setContentView(webView);
        webView.loadUrl(url);
    }

    @JavascriptInterface
    public void onSuccess(String token, String vd) {
        setResult(RESULT_OK, new Intent().putExtra("token", token).putExtra("vd", vd));
        finish();
    }
}
