/*
 * Drives an in-app web page screen: it reads a URL, title, login cookies and flags from the launch
 * bundle, adds client, skin, language and source query parameters to the URL, then sets up and
 * loads the WebView from the view. Before loading, it sets the user agent and plants the Q and T
 * cookies, unless the white flag is set. The nested WebViewClient retitles pages as they start and
 * keeps allowed web hosts inside the WebView, sending other hosts to an external browser. It turns
 * custom-scheme callback URLs into a result Intent for mJump.backView. onCreate must run first,
 * because it fills mUrl and webView, which later calls depend on.
 */
package com.qihoo360.accounts.ui.base.p;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.QihooMsecUtil;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import com.qihoo360.accounts.ui.base.v.IWebView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * mActivity, mView and mJump are inherited from AbsBasePresenter; every path here expects them to
 * be set once onCreate has run.
 */
public class WebViewPresenter extends AbsBasePresenter<IWebView> {

    private static final String TAG = "ACCOUNT.WebViewActivity";

    /**
     * Result codes passed to mJump.backView: OPT_OK for the general and close-success callbacks,
     * NOTIFY for notify-scheme URLs, OPT_CANCEL for close-cancel.
     */
    public static final int RESULT_CODE_OPT_OK = 1;
    public static final int RESULT_CODE_NOTIFY = 2;
    public static final int RESULT_CODE_OPT_CANCEL = 3;
    public static final String KEY_TITILE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_ERROR_NO = "errno";
    public static final String KEY_ERROR_MESSAGE = "errmsg";
    /**
     * Q and T serve as keys for the cookie names parsed in getQTCookie and for the result extras;
     * initParam reads the same literals from the bundle.
     */
    public static final String KEY_COOKIE_Q = "Q";
    public static final String KEY_COOKIE_T = "T";
    public static final String KEY_CALL_BACK_URL = "callbackurl";
    public static final String KEY_IS_FROM_LOGIN = "leak.pwd.from.login";


    /**
     * When true, onDestroy clears session and expired cookies before tearing the WebView down.
     */
    private boolean mIsLeakPwd = false;

    /**
     * The two schemes do not prefix each other, because the notify one has no "://" right after
     * the shared letters. So a notify URL never matches SUCC_CB_URL.
     */
    public static final String SUCC_CB_URL = "qucsdk://";
    public static final String SUCC_CB_NOTIFY_URL = "qucsdknotify://";
    public static final String KEY_QID = "qid";
    public static final String SUCC_CB_OPEN_QCMS = SUCC_CB_NOTIFY_URL + "Client/goAccountGuard";
    /**
     * Leading dot means isHostInDomain does a plain suffix match for this entry; the other two
     * also accept the bare domain itself.
     */
    private static final String QIHOO_URL = ".360.cn";
    private static final String CM_LICENSE_URL = "cmpassport.com";
    private static final String CT_LICENSE_URL = "189.cn";
    private static final String CLIENT_TAG = "app";
    /**
     * When this bundle flag is true, the user agent, cookie planting and URL decoration for the
     * license or privacy page are skipped, and any http(s) host may load inside the WebView.
     */
    public static final String KEY_TO_WHITE = "white_url";

    /*注销账户结果回调*/
    public static final String SUCC_CB_ACCOUNT_CLOSE_SUCCESS = SUCC_CB_URL + "Client/accountCloseSuccess";
    public static final String SUCC_CB_ACCOUNT_CLOSE_CANCEL = SUCC_CB_URL + "Client/accountCloseCancel";


    private WebView webView;
    private String mTitle = "";
    private String mQ = "";
    private String mT = "";
    private String mQid = "";
    private String mUrl = "";
    private boolean mIsWhite = false;
    private String mLicenseUrl = "";
    private String mPrivacyrl = "";

    /**
     * Read from the bundle only after the page has started loading; only the value
     * "qihoo_account_web_view" produces stats events.
     */
    private String mCurrentPage;

    /**
     * Syncs the cookie store, then reads the cookies for the decorated mUrl. It splits on ';',
     * trims each part and keeps the text after "T=" or "Q=". Example: "a=1; T=abc; Q=x=y" gives T
     * "abc" and Q "x=y". A cookie that is absent leaves no key in the map, and a repeated name
     * keeps its last value.
     */
    private HashMap<String, String> getQTCookie() {
        HashMap<String, String> qtcookie = new HashMap<>();
        CookieSyncManager.createInstance(mActivity.getApplicationContext());
        CookieSyncManager.getInstance().sync();
        String cookieT = "";
        String cookieQ = "";
        String cookieStr = CookieManager.getInstance().getCookie(mUrl);
        if (!TextUtils.isEmpty(cookieStr)) {
            String[] cookies = cookieStr.split(";");
            for (String cookie : cookies) {
                cookie = cookie.trim();
                if (cookie.startsWith("T=")) {
                    cookieT = cookie.substring(2);
                    qtcookie.put(KEY_COOKIE_T, cookieT);
                }
                if (cookie.startsWith("Q=")) {
                    cookieQ = cookie.substring(2);
                    qtcookie.put(KEY_COOKIE_Q, cookieQ);
                }
            }
        }
        return qtcookie;
    }

    /**
     * Steps back through the WebView history first, and defers to the base presenter only when
     * there is no page to return to.
     */
    @Override
    public boolean onBackPress() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPress();
    }

    /**
     * Reads all launch arguments from the bundle. The license and privacy lookups default to an
     * empty string when missing.
     */
    private final void initParam(Bundle savedInstanceState) {
        mTitle = savedInstanceState.getString(KEY_TITILE);
        mUrl = savedInstanceState.getString(KEY_URL);
        mQ = savedInstanceState.getString("Q");
        mT = savedInstanceState.getString("T");
        mQid = savedInstanceState.getString(KEY_QID);
        mIsWhite = (boolean) savedInstanceState.getBoolean(KEY_TO_WHITE, false);
        mLicenseUrl = savedInstanceState.getString("qihoo_account_license_url", "");
        mPrivacyrl = savedInstanceState.getString("qihoo_account_privacy_url", "");
        mIsLeakPwd = savedInstanceState.getBoolean(KEY_IS_FROM_LOGIN, false);
        // A whitelisted screen whose URL exactly equals the license or privacy URL is loaded as
        // given, without the extra query parameters.
        if (mIsWhite && (TextUtils.equals(mUrl, mLicenseUrl) || TextUtils.equals(mUrl, mPrivacyrl))) {
            return;
        }
        updateUrl();
    }

    /**
     * Does nothing without an activity. Any exception from the cookie APIs is swallowed so
     * teardown can carry on.
     */
    private void removeSessionCookie() {
        try {
            if (null == mActivity) {
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(mActivity.getApplicationContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookie();
                cookieManager.removeExpiredCookie();
                CookieSyncManager.getInstance().sync();
            } else {
                CookieSyncManager.createInstance(mActivity.getApplicationContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookie();
                cookieManager.removeExpiredCookie();
                CookieSyncManager.getInstance().sync();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Plants cookies only when both q and t are non-empty, so one without the other is never set.
     * T is marked httponly and Q is not; both are scoped to the root path of the fixed domain.
     * Cookie acceptance is switched on before writing, and a sync follows.
     */
    private void setQTCookie(String url, String q, String t) {
        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
            String cookieValueT = "T=" + t + ";path=/; domain=360.cn; httponly";
            String cookieValueQ = "Q=" + q + ";path=/;domain=360.cn";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(mActivity.getApplicationContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(url, cookieValueT);
                cookieManager.setCookie(url, cookieValueQ);
                CookieSyncManager.getInstance().sync();
            } else {
                CookieSyncManager.createInstance(mActivity.getApplicationContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(url, cookieValueT);
                cookieManager.setCookie(url, cookieValueQ);
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    /**
     * Appends an SDK marker, the app id, the source from ClientAuthKey and the SDK version to the
     * platform's existing agent string, so the server can identify the client.
     */
    private void setUserAgent() {
        WebSettings webSettings = webView.getSettings();
        String agent = webSettings.getUserAgentString();
        agent = new StringBuffer(agent).append(" qucsdk_")
                .append("YOUR_APP_ID")
                .append("/" + ClientAuthKey.getInstance().getFrom())
                .append(" ver/").append("v3.1.56.5").toString();
        webSettings.setUserAgentString(agent);
    }

    /**
     * Every setting, the client and the cookies are applied before loadUrl. That way the first
     * request already carries the cookies, and its redirects go through MyWebViewClient.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showWebView(String url, String q, String t) {
        if (!mIsWhite) {
            setUserAgent();
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置不弹出保存密码对话框
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Skips the HTTP cache, so each visit fetches fresh pages and cookie-based login state is
        // always sent.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content control exists only from API 21; older devices keep their platform
            // default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new MyWebViewClient());
        if (!mIsWhite) {
            setQTCookie(url, q, t);
        }
        webView.loadUrl(url);
    }

    /**
     * Detaches the WebView from its parent before stopping, disabling JavaScript and destroying
     * it. Any failure is swallowed, so onDestroy still goes on to notify the view.
     */
    public void forceDestroy() {
        try {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();

            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();

        } catch (Throwable ignored) {
        }
    }

    /**
     * initParam has to run before showWebView, because it decorates mUrl, and getQTCookie and
     * isOriginalUrl read that value later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam(savedInstanceState);
        webView = mView.getWebView();
        // Drops these named JavaScript interfaces before any page loads, so pages cannot reach
        // them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        showWebView(mUrl, mQ, mT);

        if (null != savedInstanceState) {
            mCurrentPage = savedInstanceState.getString("qihoo_account_current_page");
        }
        trackPageStart(mCurrentPage);
    }

    /**
     * Its constructor is private, so only this presenter creates it, in showWebView.
     */
    public class MyWebViewClient extends WebViewClient {

        private MyWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mView != null) {
                mView.onPageFinished();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            updateTitle(url);
            if (mView != null) {
                mView.onPageStarted();
            }

        }

        /**
         * True when the URL the screen was opened with contains the given fragment. The caller's
         * title is then shown only on that page, and other pages get built-in titles.
         */
        private boolean isOriginalUrl(String url) {
            return mUrl.contains(url);
        }

        /**
         * Runs on every page start. Fragments are checked in a fixed order and the first match
         * wins; a URL with none of them leaves the title unchanged. Example: opened on an
         * "accountCheck" page, then navigating to a "loginrecord" URL shows the login-records
         * string resource.
         */
        private void updateTitle(String url) {
            if (url.contains("loginrecord")) {
                if (isOriginalUrl("loginrecord")) {
                    mView.onUpdateTitle(mTitle);
                } else {

                    mView.onUpdateTitle(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_webview_loginrecords));

                }
            } else if (url.contains("accountCheck")) {
                if (isOriginalUrl("accountCheck")) {
                    mView.onUpdateTitle(mTitle);
                } else {
                    mView.onUpdateTitle(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_webview_seccheck));
                }

            } else if (url.contains("chuserpwdwap")) {
                if (isOriginalUrl("chuserpwdwap")) {
                    mView.onUpdateTitle(mTitle);
                } else {

                    mView.onUpdateTitle(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_webview_chpwd));

                }
            } else if (url.contains("accountPwdSec")) {
                if (isOriginalUrl("accountPwdSec")) {
                    mView.onUpdateTitle(mTitle);
                } else {

                    mView.onUpdateTitle(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_webview_sectools));

                }
            } else if (url.contains("accountguard")) {
                if (isOriginalUrl("accountguard")) {
                    mView.onUpdateTitle(mTitle);
                } else {

                    mView.onUpdateTitle(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_webview_accountguard));

                }
            }
        }

        /**
         * Returning false lets the WebView load the URL itself; returning true means the URL was
         * handled here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading: ");
            if (!url.startsWith("http") && !url.startsWith("https")) {
                // Order matters here. Both close URLs begin with SUCC_CB_URL, so they must be
                // tested before it. SUCC_CB_OPEN_QCMS begins with SUCC_CB_NOTIFY_URL, so it is
                // tested before that one.
                if (url.startsWith(SUCC_CB_ACCOUNT_CLOSE_CANCEL)) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_CALL_BACK_URL, url);
                    passThroughParams(intent, url);
                    mJump.backView(RESULT_CODE_OPT_CANCEL, intent);
                } else if (url.startsWith(SUCC_CB_ACCOUNT_CLOSE_SUCCESS)) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_CALL_BACK_URL, url);
                    passThroughParams(intent, url);
                    mJump.backView(RESULT_CODE_OPT_OK, intent);
                } else if (url.startsWith(SUCC_CB_URL)) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_CALL_BACK_URL, url);
                    passThroughParams(intent, url);
                    // Q and T are added only when the callback's qid equals the qid from the
                    // bundle; a cookie missing from the store is sent as an empty string. A parse
                    // failure skips the cookies but still returns OPT_OK.
                    try {
                        Uri urlUri = Uri.parse(url);
                        String check = urlUri.getQueryParameter(KEY_QID);
                        //qid 与当前一致时，把 cookie 中的 Q,T 一并返回
                        if (null != check && check.equals(mQid)) {
                            HashMap<String, String> values = getQTCookie();
                            String Q = TextUtils.isEmpty(values.get(KEY_COOKIE_Q)) ? "" : values.get(KEY_COOKIE_Q);
                            String T = TextUtils.isEmpty(values.get(KEY_COOKIE_T)) ? "" : values.get(KEY_COOKIE_T);
                            intent.putExtra(KEY_COOKIE_Q, Q);
                            intent.putExtra(KEY_COOKIE_T, T);
                        }
                    } catch (Throwable ignored) {
                    }
                    mJump.backView(RESULT_CODE_OPT_OK, intent);
                } else if (url.startsWith(SUCC_CB_OPEN_QCMS)) {
                    // If the app launches, nothing else happens and the URL is consumed. Otherwise
                    // the query is split on '&', then on '=', and each pair keeps only the text
                    // between its first and second '='. Example: "url=abc&x" stores url to "abc"
                    // and drops x.
                    if (QihooMsecUtil.launchAppQucMsec(mActivity)) {
                    } else {
                        String params = Uri.parse(url).getQuery();
                        Map<String, String> param = new HashMap<>();
                        if (!TextUtils.isEmpty(params)) {
                            String[] result = params.split("\\&");
                            for (String meg : result) {
                                String[] para = meg.split("=");
                                if (para.length > 1) {
                                    param.put(para[0], para[1]);
                                }
                            }
                        }
                        String encodedUrl = param.get("url");
                        // Without a url parameter, no download page opens, but the URL is still
                        // consumed.
                        if (encodedUrl != null) {
                            String uri = URLDecoder.decode(encodedUrl);
                            QihooMsecUtil.toDownloadQucMsecWebView(mActivity, uri);
                        }
                    }
                } else if (url.startsWith(SUCC_CB_NOTIFY_URL)) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_CALL_BACK_URL, url);
                    passThroughParams(intent, url);
                    mJump.backView(RESULT_CODE_NOTIFY, intent);
                }
            } else {
                // The host is lowercased so the domain checks ignore case. A null host fails every
                // check and, unless the white flag is set, goes to the external browser.
                String host = Uri.parse(url).getHost();
                if (host != null) {
                    host = host.toLowerCase(Locale.ROOT);
                }
                if (isHostInDomain(host, QIHOO_URL) || isHostInDomain(host, CM_LICENSE_URL) || isHostInDomain(host, CT_LICENSE_URL) || mIsWhite) {
                    return false;
                }
                WebViewPageHelper.openBrowser(mActivity, url);
            }
            return true;
        }

        /**
         * Example with domain "example.cn": "example.cn" and "a.example.cn" match, while
         * "badexample.cn" does not, because of the dot added before the suffix. An empty or null
         * host never matches.
         */
        private boolean isHostInDomain(String host, String domain) {
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            if (domain.startsWith(".")) {
                return host.endsWith(domain);
            }
            return host.equals(domain) || host.endsWith("." + domain);
        }

        /**
         * 把地址中的查询参数解码后放入 intent
         *
         * @param intent
         * @param msg
         */
        private void passThroughParams(Intent intent, String msg) {
            // Keys are used raw and values are UTF-8 decoded; pairs without a value are skipped.
            // On any exception the loop stops quietly and keeps the extras already added.
            try {
                Uri uri = Uri.parse(msg);
                String params = uri.getQuery();
                if (!TextUtils.isEmpty(params)) {
                    String[] result = params.split("\\&");
                    for (String meg : result) {
                        String[] para = meg.split("=");
                        if (para.length > 1) {
                            intent.putExtra(para[0], URLDecoder.decode(para[1], "UTF-8"));
                        }
                    }
                }
            } catch (Throwable ignored) {

            }

        }

    }

    /**
     * Cookies are cleared before the WebView is destroyed. The view is told the page is gone
     * before the base teardown, and the stats page end is recorded last.
     */
    @Override
    public void onDestroy() {
        if (mIsLeakPwd) {
            removeSessionCookie();
        }
        forceDestroy();
        mView.onPageDestroyed();
        super.onDestroy();
        trackPageEnd(mCurrentPage);
    }

    /**
     * Only the "qihoo_account_web_view" page maps to the "help_page" stats event; any other value,
     * null or empty records nothing.
     */
    private void trackPageStart(String currentPage) {
        if (TextUtils.isEmpty(currentPage)) {
            return;
        }
        switch (currentPage) {
            case "qihoo_account_web_view":
                QHStatManager.getInstance().onPageStart("help_page");
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors trackPageStart, so each start event from onCreate is paired with an end from
     * onDestroy.
     */
    private void trackPageEnd(String currentPage) {
        if (TextUtils.isEmpty(currentPage)) {
            return;
        }
        switch (currentPage) {
            case "qihoo_account_web_view":
                QHStatManager.getInstance().onPageEnd("help_page");
                break;
            default:
                break;
        }
    }

    private void updateUrl() {

        Uri oldUrl = Uri.parse(mUrl);
        String dskin = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_webview_dskin);
        String quc_lang = ResourceReadUtils.getString(mActivity, R.string.quc_lang);
        if (quc_lang.equals("zh_HK")) {
            quc_lang = "zh_TW";
        }
        mUrl = new Uri.Builder().scheme(oldUrl.getScheme())
                .authority(oldUrl.getAuthority()).encodedQuery(oldUrl.getEncodedQuery())
                .path(oldUrl.getPath())
                .appendQueryParameter("client", CLIENT_TAG)
                .appendQueryParameter("dskin", dskin)
                .appendQueryParameter("quc_lang", quc_lang)
                .appendQueryParameter("src", ClientAuthKey.getInstance().getFrom())
                .build().toString();
    }

}
