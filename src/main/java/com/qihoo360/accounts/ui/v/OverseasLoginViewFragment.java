/*
 * Builds a chooser screen whose entries come entirely from string arrays in the arguments. Login
 * methods appear as labelled buttons with icons, third-party sign-ins as bare icons, and
 * registration methods as labelled buttons. The root view is inflated and filled only on the first
 * onCreateView call; later calls return the cached view without change. After the lists are
 * filled, a posted task measures the content and moves the bottom area down to the screen edge
 * when everything fits on one screen.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.OverseasLoginPresenter;
import com.qihoo360.accounts.ui.tools.DensityUtil;
import com.qihoo360.accounts.ui.tools.ScreenSizeUtil;

@ViewPresenter(OverseasLoginPresenter.class)
public class OverseasLoginViewFragment extends ViewFragment {

    /**
     * Cached after the first inflation; the lists are filled once, so arguments passed to later
     * calls are ignored.
     */
    private View mRootView;
    private ViewGroup mContainer;

    /**
     * Matches the key exactly, case included, to an English label. Any other key falls back to
     * "Email Login". A null entry throws NullPointerException, because a switch on a null String
     * does.
     */
    private String getButtonContent(String url) {
        switch (url) {
            case "mobilelogin":
                return "Mobile Login";
            case "emaillogin":
                return "Email Login";
            case "smslogin":
                return "sms Login";
            case "mobileregister":
                return "Mobile Registration";
            case "emailregister":
                return "Email Registration";
        }
        return "Email Login";
    }

    /**
     * Covers the login keys and the third-party keys. Unknown keys get the email icon, and null
     * entries throw as in getButtonContent.
     */
    private int getButtonImage(String url) {
        switch (url) {
            case "mobilelogin":
                return R.drawable.but_icon_overseas_mobile;
            case "emaillogin":
                return R.drawable.but_icon_overseas_email;
            case "smslogin":
                return R.drawable.but_icon_overseas_sms;
            case "facebook":
                return R.drawable.but_icon_overseas_fbook;
            case "google":
                return R.drawable.but_icon_overseas_google;
            case "weibo":
                return R.drawable.but_icon_overseas_weibo;
            case "qq":
                return R.drawable.but_icon_overseas_qq;
            case "weixin":
                return R.drawable.but_icon_overseas_weixin;
            case "douyin":
                return R.drawable.but_icon_overseas_douyin;
        }
        return R.drawable.but_icon_overseas_email;
    }

    /**
     * When args is null, all three lists are skipped but the bottom-area adjustment is still
     * posted. A missing array skips only its own section.
     */
    private void initViews(Bundle args) {
        if (args != null) {
            String[] loginList = args.getStringArray("qihoo_account_overseas_login");
            if (loginList != null) {
                ViewGroup viewGroup = (ViewGroup) mRootView.findViewById(R.id.qihoo_accounts_login_but_list);
                for (int i = 0; i < loginList.length; i++) {
                    // Inflating with the parent but without attaching gives the row the parent's
                    // layout params; addView then appends rows in array order.
                    View view = LayoutInflater.from(getAppViewActivity()).inflate(R.layout.add_overseas_login_but_layout, viewGroup, false);
                    TextView text = (TextView) view.findViewById(R.id.qihoo_accounts_but_text);
                    text.setText(getButtonContent(loginList[i]));
                    ImageView img = (ImageView) view.findViewById(R.id.qihoo_accounts_but_icon);
                    img.setImageResource(getButtonImage(loginList[i]));
                    viewGroup.addView(view);
                }
            }

            String[] authList = args.getStringArray("qihoo_account_overseas_auth_login");
            if (authList != null) {
                ViewGroup authGroup = (ViewGroup) mRootView.findViewById(R.id.qihoo_accounts_other_login_list);
                for (int i = 0; i < authList.length; i++) {
                    // Third-party icons are built in code rather than inflated, so they have no
                    // label.
                    ImageView img = new ImageView(getAppViewActivity());
                    img.setImageResource(getButtonImage(authList[i]));

                    // Each icon is 40dp square with a 12dp margin on every side, so it takes 64dp
                    // along the row. At density 3 that is 120px plus 36px margins. The params type
                    // assumes authGroup is a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getAppViewActivity(), 40), DensityUtil.dip2px(getAppViewActivity(), 40));
                    params.setMargins(DensityUtil.dip2px(getAppViewActivity(), 12), DensityUtil.dip2px(getAppViewActivity(), 12)
                            , DensityUtil.dip2px(getAppViewActivity(), 12), DensityUtil.dip2px(getAppViewActivity(), 12));
                    img.setLayoutParams(params);
                    authGroup.addView(img);
                }
            }

            String[] registerList = args.getStringArray("qihoo_account_overseas_register");
            if (registerList != null) {
                ViewGroup viewGroup = (ViewGroup) mRootView.findViewById(R.id.qihoo_accounts_register_but_list);
                for (int i = 0; i < registerList.length; i++) {
                    // Registration rows set only the label, so the icon stays whatever the row
                    // layout defines.
                    View view = LayoutInflater.from(getAppViewActivity()).inflate(R.layout.add_overseas_login_but_layout, viewGroup, false);
                    TextView text = (TextView) view.findViewById(R.id.qihoo_accounts_but_text);
                    text.setText(getButtonContent(registerList[i]));
                    viewGroup.addView(view);
                }
            }
        }

        // Posted to this thread's queue rather than run inline, because measured heights are still
        // zero before the first measure pass.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup root = (ViewGroup) mRootView.findViewById(R.id.root_content);
                ViewGroup bottom = (ViewGroup) mRootView.findViewById(R.id.root_content_bottom);

                // 内容不足一屏时，把底部区域推到屏幕底端
                if (root.getMeasuredHeight() < ScreenSizeUtil.getScreenHeight(getAppViewActivity())) {
                    // The cast assumes the bottom area sits inside a LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottom.getLayoutParams();
                    // The gap left on screen becomes the top margin. For example, a screen height
                    // of 1920 and content measuring 1500 give a margin of 420, which pushes the
                    // bottom area down to the edge.
                    int top = ScreenSizeUtil.getScreenHeight(getAppViewActivity()) - root.getMeasuredHeight();
                    params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin);
                    bottom.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mContainer = container;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_overseas_login_view, container, false);

            initViews(args);
        }

        return mRootView;
    }

}
