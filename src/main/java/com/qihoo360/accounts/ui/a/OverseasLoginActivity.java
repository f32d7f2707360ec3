/*
 * Builds an overseas account entry screen whose login buttons, third-party icons and register
 * buttons come from string arrays in the launching Intent's extras. Each tap is handed off to
 * another account activity. onCreate makes the status bar transparent on 5.0 and later, installs
 * QihooAccountFactory on the inflater before setContentView, runs initViews and then initData, and
 * finally creates the presenter. Click handlers read mBundle, mLoginListener and mRequestCode from
 * initData; they only run after onCreate returns. A tap starts either a full-screen add-account
 * activity or EmptyViewDialogAddAccountActivity for result, passing the same bundle plus a
 * first-page key.
 */
package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.config.ResourceManager;
import com.qihoo360.accounts.config.StringResourceManager;
import com.qihoo360.accounts.config.uitls.io.IOUtils;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.factory.QihooAccountFactory;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.OverseasLoginPresenter;
import com.qihoo360.accounts.ui.base.tools.QihooHtmlTagHandler;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import com.qihoo360.accounts.ui.tools.DensityUtil;
import com.qihoo360.accounts.ui.tools.ScreenSizeUtil;

import java.io.InputStream;

public class OverseasLoginActivity extends Activity {

    /**
     * Request code used by every startActivityForResult from this screen; 0 when the extras have
     * no "requestCode".
     */
    private int mRequestCode;
    /**
     * Always the presenter's wrapper once extras exist, even when the serialized callback is
     * absent or fails the cast, because the wrapper then receives null.
     */
    private IAccountListener mLoginListener;
    /**
     * The launch extras, reused as the child intents' extras. Click handlers write
     * "support_oversea_type" and the auth keys into this same Bundle, so those values stay in it
     * for later taps.
     */
    private Bundle mBundle;
    /**
     * Created only after views and data are set up; onDestroy forwards to it only when it exists.
     */
    private OverseasLoginPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
        // setStatusBarColor take effect, and the layout flags let content draw under the now
        // transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0 全透明实现
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Runs before any view or string is set up below.
        StringResourceManager.getInstance().init();

        LayoutInflater mInflater = LayoutInflater.from(this);
        // The factory must be set before setContentView so the layout inflates through
        // QihooAccountFactory, which is given the existing factory. LayoutInflater allows
        // setFactory only once per inflater and throws if one is already set.
        LayoutInflater.Factory origin = mInflater.getFactory();
        mInflater.setFactory(new QihooAccountFactory(origin));

        setContentView(R.layout.view_fragment_overseas_login_view);

        // getExtras returns null when the Intent has no extras; initViews skips all button blocks
        // in that case.
        initViews(getIntent().getExtras());
        initData(getIntent().getExtras());

        presenter = new OverseasLoginPresenter(this);
        presenter.onCreate(getIntent().getExtras());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter!=null){
            presenter.onDestroy();
        }
    }

    private void initData(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mBundle = bundle;
        mRequestCode = bundle.getInt("requestCode", 0);
        IAccountListener rawListener = null;
        try {
            // Any failure here, such as a ClassCastException from a foreign Serializable, is
            // logged and leaves rawListener null.
            rawListener = (IAccountListener) bundle.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLoginListener = new OverseasLoginPresenter.AccountListener(rawListener);
    }

    /**
     * Label for a button key. Unknown keys fall back to the quick phone-login text, as does
     * "smslogin"; for example "google" gets that label.
     */
    private String getButtonContent(String key) {
        String result = ResourceReadUtils.getString(this, R.string.qihoo_accounts_quick_login_phone);
        switch (key) {
            case "mobilelogin":
                result = ResourceReadUtils.getString(this, R.string.qihoo_accounts_login_phone_title);
                break;
            case "smslogin":
                result = ResourceReadUtils.getString(this, R.string.qihoo_accounts_quick_login_phone);
                break;
            case "emaillogin":
                result = ResourceReadUtils.getString(this, R.string.qihoo_accounts_quick_login_email_pwd);
                break;
            case "mobileregister":
                result = ResourceReadUtils.getString(this, R.string.qihoo_accounts_register_phone);
                break;
            case "emailregister":
                result = ResourceReadUtils.getString(this, R.string.qihoo_accounts_register_email);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Icon for a button key. Keys with no case, including both register keys, get the email icon.
     */
    private int getButtonImage(String key) {
        int result = R.drawable.but_icon_overseas_email;
        switch (key) {
            case "mobilelogin":
                result = R.drawable.but_icon_overseas_mobile;
                break;
            case "smslogin":
                result = R.drawable.but_icon_overseas_sms;
                break;
            case "emaillogin":
                result = R.drawable.but_icon_overseas_email;
                break;
            case "google":
                result = R.drawable.but_icon_overseas_google;
                break;
            case "weixin":
                result = R.drawable.but_icon_overseas_weixin;
                break;
            case "qq":
                result = R.drawable.but_icon_overseas_qq;
                break;
            case "facebook":
                result = R.drawable.but_icon_overseas_fbook;
                break;
            case "weibo":
                result = R.drawable.but_icon_overseas_weibo;
                break;
            case "douyin":
                result = R.drawable.but_icon_overseas_douyin;
                break;
            default:
                result = R.drawable.but_icon_overseas_email;
                break;
        }
        return result;
    }

    /**
     * Maps a key to its target. The login and register keys open a named first page through
     * startAccountActivity; the social keys go through startAuthActivity, with "weibo" sent as
     * type "Sina". Unknown keys do nothing. Only "mobilelogin", "emaillogin" and "mobileregister"
     * set support_oversea_type. Because mBundle is shared, a later "smslogin" tap still carries
     * the flag if one of those keys was tapped first.
     */
    private View.OnClickListener getClickListener(final String type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case "mobilelogin":
                        mBundle.putBoolean("support_oversea_type", true);
                        OverseasLoginActivity.this.startAccountActivity("qihoo_account_overseas_phone_pwd_login_view", mBundle, mLoginListener, mRequestCode);
                        break;
                    case "smslogin":
                        OverseasLoginActivity.this.startAccountActivity("qihoo_account_overseas_sms_phone_login_view", mBundle, mLoginListener, mRequestCode);
                        break;
                    case "emaillogin":
                        mBundle.putBoolean("support_oversea_type", true);
                        OverseasLoginActivity.this.startAccountActivity("qihoo_account_overseas_email_login_view", mBundle, mLoginListener, mRequestCode);
                        break;
                    case "mobileregister":
                        mBundle.putBoolean("support_oversea_type", true);
                        OverseasLoginActivity.this.startAccountActivity("qihoo_account_overseas_mobile_register_input", mBundle, mLoginListener, mRequestCode);
                        break;
                    case "emailregister":
                        OverseasLoginActivity.this.startAccountActivity("qihoo_account_overseas_email_register_input", mBundle, mLoginListener, mRequestCode);
                        break;
                    case "facebook":
                        OverseasLoginActivity.this.startAuthActivity("facebook", mBundle, mLoginListener, mRequestCode);
                        break;
                    case "weixin":
                        OverseasLoginActivity.this.startAuthActivity("weixin", mBundle, mLoginListener, mRequestCode);
                        break;
                    case "qq":
                        OverseasLoginActivity.this.startAuthActivity("qq", mBundle, mLoginListener, mRequestCode);
                        break;
                    case "weibo":
                        OverseasLoginActivity.this.startAuthActivity("Sina", mBundle, mLoginListener, mRequestCode);
                        break;
                    case "douyin":
                        OverseasLoginActivity.this.startAuthActivity("douyin", mBundle, mLoginListener, mRequestCode);
                        break;
                    case "google":
                        OverseasLoginActivity.this.startAuthActivity("google", mBundle, mLoginListener, mRequestCode);
                        break;
                    default:
                        break;
                }


            }
        };
    }


    /**
     * Fills three containers from three optional extras arrays: text buttons with icons, bare
     * social icons, and text-only register buttons. The array order is the on-screen order, and a
     * repeated key yields a repeated button.
     */
    private void initViews(Bundle bundle) {

        if (bundle != null) {
            String[] loginViewArray = bundle.getStringArray("qihoo_account_overseas_login");
            if (loginViewArray != null) {
                ViewGroup rootContent = findViewById(R.id.qihoo_accounts_login_but_list);
                for (String key : loginViewArray) {
                    // Inflating with the parent but attachToRoot false gives the view the
                    // container's layout params without adding it, so it can be configured before
                    // addView.
                    View v = LayoutInflater.from(this).inflate(R.layout.add_overseas_login_but_layout, rootContent, false);
                    TextView text = v.findViewById(R.id.qihoo_accounts_but_text);
                    text.setText(getButtonContent(key));
                    ImageView image = v.findViewById(R.id.qihoo_accounts_but_icon);
                    image.setImageResource(getButtonImage(key));
                    v.setOnClickListener(getClickListener(key));
                    rootContent.addView(v);
                }
            }

            String[] authLoginViewArray = bundle.getStringArray("qihoo_account_overseas_auth_login");
            if (authLoginViewArray != null) {
                ViewGroup rootContent = findViewById(R.id.qihoo_accounts_other_login_list);
                for (String key : authLoginViewArray) {
                    // Each social icon is a 40dp square with a 12dp margin on every side, so it
                    // takes 64dp of row width; five icons need 320dp.
                    ImageView image = new ImageView(this);
                    image.setImageResource(getButtonImage(key));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 40), DensityUtil.dip2px(this, 40));
                    params.setMargins(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12));
                    image.setLayoutParams(params);
                    image.setOnClickListener(getClickListener(key));
                    rootContent.addView(image);
                }
            }

            String[] registerViewArray = bundle.getStringArray("qihoo_account_overseas_register");
            if (registerViewArray != null) {
                ViewGroup rootContent = findViewById(R.id.qihoo_accounts_register_but_list);
                for (String key : registerViewArray) {
                    // Register buttons reuse the login button layout but never set an icon, so the
                    // layout's own image stays.
                    View v = LayoutInflater.from(this).inflate(R.layout.add_overseas_login_but_layout, rootContent, false);
                    TextView text = v.findViewById(R.id.qihoo_accounts_but_text);
                    text.setText(getButtonContent(key));
                    v.setOnClickListener(getClickListener(key));
                    rootContent.addView(v);
                }
            }

            // The exit icon stays hidden unless the flag is true. Tapping it finishes only this
            // activity and does not call the listener here.
            boolean exitUser = bundle.getBoolean("qihoo_account_overseas_show_exit", false);
            if (exitUser) {
                ImageView image = findViewById(R.id.qihoo_accounts_title_exit);
                image.setVisibility(View.VISIBLE);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }

        // The title and subtitle views are made visible only when the string lookup returns text.
        String title = ResourceReadUtils.getString(this, R.string.qihoo_account_overseas_title);
        if (!TextUtils.isEmpty(title)) {
            TextView tv_title = findViewById(R.id.qihoo_accounts_full_title);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }

        String subTitle = ResourceReadUtils.getString(this, R.string.qihoo_account_overseas_title_sub);
        if (!TextUtils.isEmpty(subTitle)) {
            TextView tv_title = findViewById(R.id.qihoo_accounts_full_sub_title);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(subTitle);
        }

        initLogoView();
        initProtocolView(bundle.getString("qihoo_account_license_url"), bundle.getString("qihoo_account_license_url"));
        ((TextView) findViewById(R.id.qihoo_accounts_other_login_ways)).setText(ResourceReadUtils.getString(this, R.string.qihoo_accounts_other_login_ways));
        ((TextView) findViewById(R.id.title_or)).setText(ResourceReadUtils.getString(this, R.string.qihoo_account_overseas_title_or));
        // Queued on the main thread, so it runs after onCreate returns rather than while views are
        // still being set up.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                // push the bottom block down when the content is shorter than the screen
                ViewGroup rootContent = findViewById(R.id.root_content);
                ViewGroup rootBottom = findViewById(R.id.root_content_bottom);
                int height = rootContent.getMeasuredHeight();
                if (height < ScreenSizeUtil.getScreenHeight(OverseasLoginActivity.this)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootBottom.getLayoutParams();
                    // The gap between the screen height and the content height becomes the bottom
                    // block's top margin. For example, a 2000px screen and 1500px of content give
                    // a 500px margin, pinning the block near the bottom; the other margins are
                    // kept as they were.
                    int bottomMargin = ScreenSizeUtil.getScreenHeight(OverseasLoginActivity.this) - rootContent.getMeasuredHeight();
                    params.setMargins(params.leftMargin, (int) bottomMargin, params.rightMargin, params.bottomMargin);
                    rootBottom.setLayoutParams(params);
                }

            }
        });
    }


    /**
     * Span i in the license HTML opens the URL at index i of finalUrls inside the account web
     * view. Spans past the array's end are ignored. No listener is passed, so the web page's
     * result is not routed to the login callback.
     */
    private void initProtocolView(final String... licenseUrl) {
        // The two default pages are used only when the varargs array itself is null. An array
        // holding null entries is kept as is.
        final String[] finalUrls = licenseUrl == null ? new String[]{"https://accounts.example/reg/protocol",
                "https://accounts.example/reg/privacy"} : licenseUrl;
        TextView protocolC = (TextView) findViewById(R.id.protocol_content);
        QihooHtmlTagHandler handler = new QihooHtmlTagHandler();
        handler.setSpanClickListener(new QihooHtmlTagHandler.SpanClickListener() {
            @Override
            public void onClick(View view, int spanIndex, String spanTagContent) {
                if (spanIndex < finalUrls.length) {
                    // Strips one pair of surrounding ASCII or curly quotes from the span text
                    // before it is used as the page text; for example "Privacy" with its quotes
                    // becomes Privacy. The length check stops a lone quote character, which both
                    // starts and ends with a quote, from reaching substring(1, 0).
                    if (((spanTagContent.startsWith("\"") && spanTagContent.endsWith("\""))
                            || (spanTagContent.startsWith("\u201C") && spanTagContent.endsWith("\u201D")))
                            && spanTagContent.length() >= 2) {
                        spanTagContent = spanTagContent.substring(1, spanTagContent.length() - 1);
                    }
                    Bundle bundle = WebViewPageHelper.generateBundle(spanTagContent, finalUrls[spanIndex]);
                    startAccountActivity("qihoo_account_web_view", bundle, null, mRequestCode);
                }
            }
        });

        handler.setColor(ResourceReadUtils.getColor(this, R.color.qihoo_accounts_overseas_title_sub));
        // The tag handler turns the tagged parts of the HTML into clickable, colored spans, and
        // LinkMovementMethod is what routes taps on the TextView to those spans.
        protocolC.setText(Html.fromHtml(ResourceReadUtils.getString(this, R.string.qihoo_accounts_sms_login_license), null, handler));
        protocolC.setMovementMethod(new LinkMovementMethod());
    }

    /**
     * Replaces the layout's logo with an image read from ResourceManager. Decoding is skipped for
     * a missing stream or zero bytes. Any exception, or a decode that returns null, leaves the
     * layout's own logo in place.
     */
    private void initLogoView() {

        Bitmap bmp = null;
        try {
            InputStream is = ResourceManager.getImpl().getInputStream("icon_overseas_logo.png");

            if (is != null) {
                byte[] data = IOUtils.toByteArray(is);
                if (data.length != 0) {
                    bmp = BitmapFactory.decodeByteArray(data, 0, data.length, new BitmapFactory.Options());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bmp != null) {
            ((ImageView) findViewById(R.id.qihoo_accounts_title_logo)).setImageBitmap(bmp);
        }
    }


    /**
     * Uses the SSO full-screen activity when that class can be loaded, and otherwise falls back to
     * FullScreenAddAccountActivity.
     */
    private void startAccountActivity(String firstPage, Bundle bundle, IAccountListener listener, int requestCode) {
        Class<?> c = null;
        try {
            c = Class.forName("com.qihoo360.accounts.sso.FullScreenSsoAddAccountActivity");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (c == null) {
            c = FullScreenAddAccountActivity.class;
        }
        Intent intent = new Intent(this, c);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of the target
        // in this task before delivering the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // These extras are added after the bundle is copied in, so they override any same-named
        // keys the launch bundle carried, including the original callback listener.
        intent.putExtra("qihoo_account_first_page", firstPage);
        intent.putExtra("qihoo_account_callback_listener", listener);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the dialog-style account activity straight on the OAuth first page for the given
     * provider type.
     */
    private void startAuthActivity(String type, Bundle bundle, IAccountListener listener, int requestCode) {
        Intent intent = new Intent(this, EmptyViewDialogAddAccountActivity.class);
        if (bundle != null) {
            // Both keys are written into the caller's bundle, which is mBundle itself. The
            // provider type therefore stays in mBundle for later taps, while startAccountActivity
            // overrides only the first-page key through putExtra.
            bundle.putString("qihoo_account_first_page", "qihoo_account_direct_oauth_login");
            bundle.putString("qihoo_accounts_auth_login_type", type);
            intent.putExtras(bundle);
        }
        // When bundle is null, the listener is the only extra, so neither the first page nor the
        // provider type is set.
        intent.putExtra("qihoo_account_callback_listener", listener);
        startActivityForResult(intent, requestCode);
    }

}
