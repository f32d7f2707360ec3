/*
 * Hosts the account pages as a sheet at the bottom of the screen. onSetContentView wraps the page
 * container, with rounded corners, in a swipe-back layout 520dp tall and aligned to the bottom.
 * The sheet then plays an enter animation while a translucent backdrop fades in. initAllPages maps
 * every page key to a fragment class, and adds three quick-login fragments only if their classes
 * can be loaded. The page-animation callbacks toggle mIsCanBack and container touch, so input is
 * ignored during a page transition. exitForBack plays the exit animations and finishes only after
 * the sheet's animation ends.
 */
package com.qihoo360.accounts.ui.a;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.tools.DensityUtil;
import com.qihoo360.accounts.ui.v.BindEmailViewFragment;
import com.qihoo360.accounts.ui.v.BindMobileFragment;
import com.qihoo360.accounts.ui.v.BindNewPhoneFragment;
import com.qihoo360.accounts.ui.v.CaptchaVerifyViewFragment;
import com.qihoo360.accounts.ui.v.ChangeBindPhoneFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEmailInputFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEmailViewFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEnterViewFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoInputFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoViewFragment;
import com.qihoo360.accounts.ui.v.CountrySelectFragment;
import com.qihoo360.accounts.ui.v.EmailRegisterFragment;
import com.qihoo360.accounts.ui.v.EmailRegisterInputFragment;
import com.qihoo360.accounts.ui.v.FindPwdEnterViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewInputFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewOtherFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewOtherInputFragment;
import com.qihoo360.accounts.ui.v.MobileRegisterFragment;
import com.qihoo360.accounts.ui.v.MobileRegisterInputFragment;
import com.qihoo360.accounts.ui.v.ModifyEmailViewFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdEmailViewFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdEnterViewFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdViewFragment;
import com.qihoo360.accounts.ui.v.MultiBindViewFragment;
import com.qihoo360.accounts.ui.v.OSEmailRegisterInputFragment;
import com.qihoo360.accounts.ui.v.OSMobileRegisterInputFragment;
import com.qihoo360.accounts.ui.v.OSPhonePasswordLoginViewFragment;
import com.qihoo360.accounts.ui.v.OSQihooAccountLoginViewFragment;
import com.qihoo360.accounts.ui.v.OSSmsPhoneViewFragment;
import com.qihoo360.accounts.ui.v.OverseasLoginViewFragment;
import com.qihoo360.accounts.ui.v.PhonePasswordLoginViewFragment;
import com.qihoo360.accounts.ui.v.PwdCaptchaVerifyViewFragment;
import com.qihoo360.accounts.ui.v.QihooAccountLoginViewFragment;
import com.qihoo360.accounts.ui.v.RegisterEmailActiveViewFragment;
import com.qihoo360.accounts.ui.v.SecWaysFragment;
import com.qihoo360.accounts.ui.v.SmsPhoneVerifyViewFragment;
import com.qihoo360.accounts.ui.v.SmsPhoneViewFragment;
import com.qihoo360.accounts.ui.v.SmsVerifyViewFragment;
import com.qihoo360.accounts.ui.v.VerifySecWayEmailFragment;
import com.qihoo360.accounts.ui.v.WebViewFragment;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.RcFrameLayout;
import com.qihoo360.accounts.ui.widget.SwipeBackLayout;

public class AddAccountActivity extends BaseAddAccountActivity implements SwipeBackLayout.SwipeBackListener {
    /**
     * Set once the exit animation starts, so repeated exit requests do not start it again or
     * finish twice.
     */
    private boolean isExit = false;

    private View mTranslucentView;
    /**
     * False between onAnimationStart and onAnimationEnd. While false, onBackPressed ignores the
     * back key.
     */
    private boolean mIsCanBack = true;
    /**
     * Corner radius in dp. It goes to the first two corner arguments of setCorner, and NO_CONNOR
     * (zero) goes to the last two.
     */
    private static final int FRAME_CONNOR = 10;
    private static final int NO_CONNOR = 0;

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    public FrameLayout createContainer() {
        final RcFrameLayout layout = new RcFrameLayout(this);
        // The dp radius is passed through DensityUtil.dip2px before it is used as a corner radius.
        int radius = DensityUtil.dip2px(this, FRAME_CONNOR);
        layout.setCorner(radius, radius, NO_CONNOR, NO_CONNOR);
        return layout;
    }

    @Override
    public void endShowView() {
        super.endShowView();
        // mSwipeBackLayout is only created in onSetContentView, so this check covers calls that
        // arrive before it exists.
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.updateScrollView();
        }
    }

    @Override
    public void exitForBack(final int resultCode, final Intent data) {
        // A second back or exit call during the exit animation returns here, so setResult and
        // finish run once.
        if (isExit) {
            return;
        }
        isExit = true;
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
        // Fill-after keeps the sheet at the animation's end state until finish, instead of
        // snapping back.
        anim.setFillAfter(true);

        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        out.setFillAfter(true);
        getContainer().startAnimation(anim);
        mTranslucentView.startAnimation(out);

        // The listener is attached right after startAnimation. The animation runs on later frames,
        // so it is in place when onAnimationEnd fires.
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The result is set only when the slide-out ends. overridePendingTransition(0, 0)
                // then turns off the window's own close animation, because the sheet has already
                // animated away.
                AddAccountActivity.this.setResult(resultCode, data);
                AddAccountActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void initAllPages() {
        // Each key maps to the fragment shown for it. Other activities pass such a key as
        // "qihoo_account_first_page" to pick the starting page.
        addPage("qihoo_account_login_view", QihooAccountLoginViewFragment.class);
        addPage("qihoo_account_phone_pwd_login_view", PhonePasswordLoginViewFragment.class);
        addPage("qihoo_account_sms_phone_login_view", SmsPhoneViewFragment.class);
        addPage("qihoo_account_sms_captcha_verify_view", CaptchaVerifyViewFragment.class);
        addPage("qihoo_account_pwd_captcha_verify_view", PwdCaptchaVerifyViewFragment.class);
        addPage("qihoo_account_sms_verify_view", SmsVerifyViewFragment.class);
        addPage("qihoo_account_web_view", WebViewFragment.class);
        addPage("qihoo_account_select_country", CountrySelectFragment.class);
        addPage("qihoo_account_find_pwd", FindPwdViewFragment.class);
        addPage("qihoo_account_find_pwd_input", FindPwdViewInputFragment.class);
        addPage("qihoo_account_find_pwd_other", FindPwdViewOtherFragment.class);
        addPage("qihoo_account_find_pwd_other_input", FindPwdViewOtherInputFragment.class);
        addPage("qihoo_account_complete_user_info", CompleteUserInfoViewFragment.class);
        addPage("qihoo_account_complete_user_input", CompleteUserInfoInputFragment.class);
        addPage("qihoo_account_complete_user_enter_info", CompleteUserInfoEnterViewFragment.class);
        addPage("qihoo_account_complete_user_email_info", CompleteUserInfoEmailViewFragment.class);
        addPage("qihoo_account_complete_user_email_input", CompleteUserInfoEmailInputFragment.class);
        addPage("qihoo_account_sec_ways", SecWaysFragment.class);
        addPage("qihoo_account_verify_sec_way_email", VerifySecWayEmailFragment.class);
        addPage("qihoo_account_bind_mobile", BindMobileFragment.class);
        addPage("qihoo_account_register_email_active", RegisterEmailActiveViewFragment.class);
        addPage("qihoo_account_mobile_register", MobileRegisterFragment.class);
        addPage("qihoo_account_mobile_register_input", MobileRegisterInputFragment.class);
        addPage("qihoo_account_email_register", EmailRegisterFragment.class);
        addPage("qihoo_account_email_register_input", EmailRegisterInputFragment.class);
        addPage("qihoo_account_modify_password_view", ModifyPwdViewFragment.class);
        addPage("qihoo_account_modify_password_email_view", ModifyPwdEmailViewFragment.class);
        addPage("qihoo_account_modify_password_enter_view", ModifyPwdEnterViewFragment.class);
        addPage("qihoo_account_multi_bind_view", MultiBindViewFragment.class);
        addPage("qihoo_account_sms_phone_verify_view", SmsPhoneVerifyViewFragment.class);
        addPage("qihoo_account_change_bind_mobile_view", ChangeBindPhoneFragment.class);
        addPage("qihoo_account_bind_new_mobile_view", BindNewPhoneFragment.class);
        addPage("qihoo_account_modify_email_view", ModifyEmailViewFragment.class);
        addPage("qihoo_account_bind_email_view", BindEmailViewFragment.class);
        addPage("qihoo_account_find_password_enter_view", FindPwdEnterViewFragment.class);
        // The overseas pages are registered under their own keys, next to the domestic ones.
        addPage("qihoo_account_overseas_login_view", OverseasLoginViewFragment.class);
        addPage("qihoo_account_overseas_phone_pwd_login_view", OSPhonePasswordLoginViewFragment.class);
        addPage("qihoo_account_overseas_sms_phone_login_view", OSSmsPhoneViewFragment.class);
        addPage("qihoo_account_overseas_email_login_view", OSQihooAccountLoginViewFragment.class);
        addPage("qihoo_account_overseas_mobile_register_input", OSMobileRegisterInputFragment.class);
        addPage("qihoo_account_overseas_email_register_input", OSEmailRegisterInputFragment.class);

        // 寻找 CM Fragment 组件
        try {
            // The class is looked up by name, so this page is optional. If it is absent,
            // ClassNotFoundException is caught, its stack trace printed, and the key is never
            // registered. The raw Class cast fits addPage's parameter type.
            Class<?> cmFragmentClazz = Class.forName("com.qihoo.socialize.quick.login.CMLoginFragment");
            addPage("qihoo_account_umc_cm_login_view", (Class) cmFragmentClazz);
        } catch (ClassNotFoundException e) {
            // 没有这个类
            e.printStackTrace();
        }

        // 寻找 CT Fragment 组件
        try {
            // Same optional lookup as above, for the second quick-login fragment.
            Class<?> ctFragmentClazz = Class.forName("com.qihoo.socialize.quick.ct.CTLoginFragment");
            addPage("qihoo_account_umc_ct_login_view", (Class) ctFragmentClazz);
        } catch (ClassNotFoundException e) {
            // 没有这个类
            e.printStackTrace();
        }

        // 寻找 CU Fragment 组件
        try {
            // Same optional lookup as above, for the third quick-login fragment.
            Class<?> cuFragmentClazz = Class.forName("com.qihoo.socialize.quick.cu.CULoginFragment");
            addPage("qihoo_account_umc_cu_login_view", (Class) cuFragmentClazz);
        } catch (ClassNotFoundException e) {
            // 没有这个类
            e.printStackTrace();
        }

    }

    @Override
    public void onAnimationEnd() {

        // Touch and back are turned on again only after the base class has handled the end of the
        // animation.
        super.onAnimationEnd();
        ((RcFrameLayout)getContainer()).setEnableTouch(true);
        mIsCanBack = true;
    }

    @Override
    public void onAnimationStart() {

        // Touch and back are turned off during a page transition, so taps and back presses are
        // ignored until onAnimationEnd.
        super.onAnimationStart();
        ((RcFrameLayout)getContainer()).setEnableTouch(false);
        mIsCanBack = false;
    }

    @Override
    public void onBackPressed() {
        // The protocol hint toast is cancelled on every back press, even one ignored because a
        // transition is running.
        ProtocolView.cancelHintToast();

        if (mIsCanBack) {
            super.onBackPressed();

        }
    }

    @Override
    public void onClickEvent() {
        // Tapping the sheet's background hides the soft keyboard.
        KeyboardUtil.hideSoftInput(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // mArgsBundle is filled by the base onCreate, so it can only be read after super.onCreate.
        // If the launch flag is true, the window goes fullscreen. Otherwise, on API 21 and up,
        // translucent status is cleared and system-bar drawing is enabled, which setStatusBarColor
        // needs before the semi-transparent black takes effect.
        if (mArgsBundle != null && mArgsBundle.getBoolean("qihoo_account_is_hide_status_bar",false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.qihoo_accounts_alpha_black_bg));
        }
    }

    @Override
    public void onSetContentView() {
        setContentView(R.layout.add_account_layout);

        mTranslucentView = (View)findViewById(R.id.qihoo_accounts_translucent_view);
        // The sheet is added with RelativeLayout.LayoutParams, so this content view must be a
        // RelativeLayout for the bottom alignment to apply.
        ViewGroup layout = (ViewGroup)findViewById(R.id.qihoo_accounts_linear_layout_content);

        if (getContainer() != null) {
            getContainer().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickEvent();
                }
            });
        }
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mSwipeBackLayout = new SwipeBackLayout(this);
        mSwipeBackLayout.setOnSwipeBackListener(this);
        // The page container becomes the swipe layout's child, and swipe movement is reported back
        // through onViewPositionChanged.
        mSwipeBackLayout.addView(getContainer(), params);

        // The sheet fills the width and has a fixed height of 520dp, whatever the screen height.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(this, 520));
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layout.addView(mSwipeBackLayout, params2);

        // The enter animations here pair with the exit animations in exitForBack: the sheet slides
        // in and the backdrop fades in.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        getContainer().startAnimation(anim);

        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        mTranslucentView.startAnimation(in);
    }

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
        // Any swipe movement of the sheet hides the soft keyboard.
        KeyboardUtil.hideSoftInput(this);
    }

}
