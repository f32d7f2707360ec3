/*
 * Builds the row of alternative login-method entries inside the login_way_layout container of a
 * fragment's view. updateView clears the container and inflates four entries from one item layout:
 * UMC, SMS, standard account and phone password. It tints each icon and sets its text, then adds
 * only the entries that suit the current screen tag and the Bundle's hide flags. A click on an
 * entry is forwarded to the ILoginWayClickListener as a target view tag, together with the same
 * Bundle. The listener field is read when a click happens, so setClickListener may be called
 * before or after updateView.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.FastClickUtil;
import com.qihoo360.accounts.ui.base.v.ILoginWayView;

/**
 * 选择登录方式
 */
public class QihooLoginWayView {
    private LayoutInflater mInflater;
    private LinearLayout mRootView;
    private ViewFragment mViewFragment;
    /**
     * Receives the chosen view tag; it stays null until setClickListener is called, and clicks
     * made while it is null do nothing.
     */
    private ILoginWayView.ILoginWayClickListener mLoginWayView;
    /**
     * Supplies the login-way value and the hide flags read by updateView and by the UMC click
     * handler, and is passed unchanged to the listener on every click.
     */
    private Bundle mBundle;

    public QihooLoginWayView(ViewFragment fragment, View view, Bundle bundle) {
        mViewFragment = fragment;
        mRootView = view.findViewById(R.id.login_way_layout);
        mInflater = LayoutInflater.from(fragment.getAppViewActivity());
        this.mBundle = bundle;
    }

    public void setClickListener(ILoginWayView.ILoginWayClickListener loginWayView) {
        mLoginWayView = loginWayView;
    }

    /**
     * Rebuilds the row for viewTag; a tag that none of the four branches at the end matches leaves
     * the container empty.
     */
    public void updateView(String viewTag) {
        // Clearing first lets updateView be called again without stacking a second set of entries.
        mRootView.removeAllViews();
        // attachToRoot is false so that each entry can be added later, only when the screen and
        // the flags allow it.
        View loginUMCView = mInflater.inflate(R.layout.qihoo_account_layout_choose_login_way_item, mRootView, false);
        View loginSmsView = mInflater.inflate(R.layout.qihoo_account_layout_choose_login_way_item, mRootView, false);
        View loginStandardView = mInflater.inflate(R.layout.qihoo_account_layout_choose_login_way_item, mRootView, false);
        View loginPhoneView = mInflater.inflate(R.layout.qihoo_account_layout_choose_login_way_item, mRootView, false);
        // The UMC entry is visible only when qihoo_account_umc_login_way is exactly ct_login,
        // cm_login or cu_login. With a missing value it is GONE, but three of the four branches
        // below still add it to the container.
        if ("ct_login".equals(mBundle.getString("qihoo_account_umc_login_way")) || "cm_login".equals(mBundle.getString("qihoo_account_umc_login_way")) || "cu_login".equals(mBundle.getString("qihoo_account_umc_login_way"))) {
            loginUMCView.setVisibility(View.VISIBLE);
        } else {
            loginUMCView.setVisibility(View.GONE);
        }
        // With qihoo_account_is_only_phone_login set, the standard and phone entries are GONE, so
        // they take no space even where a branch adds them.
        if (mBundle.getBoolean("qihoo_account_is_only_phone_login", false)) {
            loginStandardView.setVisibility(View.GONE);
            loginPhoneView.setVisibility(View.GONE);
        } else {
            loginStandardView.setVisibility(View.VISIBLE);
            loginPhoneView.setVisibility(View.VISIBLE);
        }
        // Each hide flag defaults to false when absent; unlike the visibility settings above,
        // these flags decide whether an entry is added at all.
        boolean hideAccountPwd = mBundle.getBoolean("qihoo_is_hide_account_pwd_login", false);
        boolean hidePhonePwd = mBundle.getBoolean("qihoo_is_hide_phone_pwd_login", false);
        boolean hideSms = mBundle.getBoolean("qihoo_is_hide_sms_login", false);
        ImageView umc_icon = loginUMCView.findViewById(R.id.qihoo_accounts_login_way_icon);
        Drawable umc_drawable = ResourceReadUtils.getDrawable(mViewFragment.getAppViewActivity(), R.drawable.but_icon_umc);
        // wrap lets setTintList work on the drawable across API levels; the same steps repeat for
        // all four icons with the same tint colour.
        umc_drawable = DrawableCompat.wrap(umc_drawable);
        // A colour of 0 from the resource is taken as no tint and leaves the drawable's own
        // colours. Any nonzero value recolours the icon with that single colour in every state.
        if (ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint) != 0) {
            DrawableCompat.setTintList(umc_drawable, ColorStateList.valueOf(ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint)));
        }
        umc_icon.setImageDrawable(umc_drawable);
        TextView umc_title = loginUMCView.findViewById(R.id.qihoo_accounts_login_way_text);
        umc_title.setText(ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_umc_login));
        ImageView sms_icon = loginSmsView.findViewById(R.id.qihoo_accounts_login_way_icon);
        Drawable sms_drawable = ResourceReadUtils.getDrawable(mViewFragment.getAppViewActivity(), R.drawable.but_icon_sms);
        sms_drawable = DrawableCompat.wrap(sms_drawable);
        if (ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint) != 0) {
            DrawableCompat.setTintList(sms_drawable, ColorStateList.valueOf(ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint)));
        }
        sms_icon.setImageDrawable(sms_drawable);
        TextView sms_title = loginSmsView.findViewById(R.id.qihoo_accounts_login_way_text);
        sms_title.setText(ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_sms_verify_login_item));
        ImageView standard_icon = loginStandardView.findViewById(R.id.qihoo_accounts_login_way_icon);
        Drawable standard_drawable = ResourceReadUtils.getDrawable(mViewFragment.getAppViewActivity(), R.drawable.but_icon_account);
        standard_drawable = DrawableCompat.wrap(standard_drawable);
        if (ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint) != 0) {
            DrawableCompat.setTintList(standard_drawable, ColorStateList.valueOf(ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint)));
        }
        standard_icon.setImageDrawable(standard_drawable);
        TextView standard_title = loginStandardView.findViewById(R.id.qihoo_accounts_login_way_text);
        standard_title.setText(ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_login_standard_hint));
        ImageView phone_icon = loginPhoneView.findViewById(R.id.qihoo_accounts_login_way_icon);
        Drawable phone_drawable = ResourceReadUtils.getDrawable(mViewFragment.getAppViewActivity(), R.drawable.but_icon_phone);
        phone_drawable = DrawableCompat.wrap(phone_drawable);
        if (ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint) != 0) {
            DrawableCompat.setTintList(phone_drawable, ColorStateList.valueOf(ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), R.color.qihoo_accounts_umc_login_way_tint)));
        }
        phone_icon.setImageDrawable(phone_drawable);
        TextView phone_title = loginPhoneView.findViewById(R.id.qihoo_accounts_login_way_text);
        phone_title.setText(ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_login_phone_title));
        // The UMC target is resolved at click time from the Bundle: ct_login opens
        // qihoo_account_umc_ct_login_view, cm_login the cm view and cu_login the cu view, and any
        // other value does nothing.
        loginUMCView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止快速点击
                if (FastClickUtil.isFastClick()) {
                    // Clicks that FastClickUtil reports as too quick are dropped before they reach
                    // the listener; the same guard sits in all four handlers.
                    return;
                }
                if (null != mLoginWayView) {
                    if ("ct_login".equals(mBundle.getString("qihoo_account_umc_login_way"))) {
                        mLoginWayView.call("qihoo_account_umc_ct_login_view", mBundle);
                    } else if ("cm_login".equals(mBundle.getString("qihoo_account_umc_login_way"))) {
                        mLoginWayView.call("qihoo_account_umc_cm_login_view", mBundle);
                    } else if ("cu_login".equals(mBundle.getString("qihoo_account_umc_login_way"))) {
                        mLoginWayView.call("qihoo_account_umc_cu_login_view", mBundle);
                    }
                }
            }
        });
        loginSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止快速点击
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (null != mLoginWayView) {
                    mLoginWayView.call("qihoo_account_sms_phone_login_view", mBundle);
                }
            }
        });
        loginStandardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (null != mLoginWayView) {
                    mLoginWayView.call("qihoo_account_login_view", mBundle);
                }
            }
        });
        loginPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (null != mLoginWayView) {
                    mLoginWayView.call("qihoo_account_phone_pwd_login_view", mBundle);
                }
            }
        });
        // Each screen leaves out its own entry. On qihoo_account_login_view the standard entry is
        // never added, so hideAccountPwd has no effect there, and the UMC entry is added without
        // checking any hide flag.
        if ("qihoo_account_login_view".equals(viewTag)) {
            mRootView.addView(loginUMCView);
            if (!hideSms) {
                mRootView.addView(loginSmsView);
            }
            if (!hidePhonePwd) {
                mRootView.addView(loginPhoneView);
            }
        }
        // On any of the three UMC screens the UMC entry is left out; for example, with hideSms
        // false, hideAccountPwd true and hidePhonePwd false, the row holds SMS and then phone.
        if ("qihoo_account_umc_cm_login_view".equals(viewTag) || "qihoo_account_umc_ct_login_view".equals(viewTag) || "qihoo_account_umc_cu_login_view".equals(viewTag)) {
            if (!hideSms) {
                mRootView.addView(loginSmsView);
            }
            if (!hideAccountPwd) {
                mRootView.addView(loginStandardView);
            }
            if (!hidePhonePwd) {
                mRootView.addView(loginPhoneView);
            }
        }
        // The SMS screen lists UMC, then standard and phone unless their hide flags are set.
        if ("qihoo_account_sms_phone_login_view".equals(viewTag)) {
            mRootView.addView(loginUMCView);
            if (!hideAccountPwd) {
                mRootView.addView(loginStandardView);
            }
            if (!hidePhonePwd) {
                mRootView.addView(loginPhoneView);
            }
        }
        // The phone-password screen lists UMC, then SMS and standard unless they are hidden; the
        // order of the addView calls is the order shown on screen.
        if ("qihoo_account_phone_pwd_login_view".equals(viewTag)) {
            mRootView.addView(loginUMCView);
            if (!hideSms) {
                mRootView.addView(loginSmsView);
            }
            if (!hideAccountPwd) {
                mRootView.addView(loginStandardView);
            }
        }
    }
}
