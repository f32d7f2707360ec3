/*
 * Builds the row of third-party login buttons inside auth_login_input_layout and routes their
 * clicks to an auth callback once the protocol is accepted. updateView(apiFlag) clears the row and
 * inflates one item per platform from AuthUiApi, capping at three plus an "OTHER" item that calls
 * IMoreItemListener. Clicks are gated by misProtocolChecked, which onCheckedChanged keeps updated;
 * while unchecked a click either pops a hint at the checkbox or opens a license dialog that
 * resumes the login when accepted. setBundle and setContainer must be called before such a click,
 * since showLicenseDialogView reads both.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.socialize.AuthApi;
import com.qihoo.socialize.Platform;
import com.qihoo.socialize.PlatformConfig;
import com.qihoo.socialize.handler.SocializeAuthHandler;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.base.v.IProtocolCheck;
import com.qihoo360.accounts.ui.oauth.AuthUiApi;
import com.qihoo360.accounts.ui.tools.DensityUtil;
import com.qihoo360.accounts.ui.tools.DialogViewManager;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItem;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItemFactory;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 三方登陆的统一入口。
 */
public class AuthLoginInputView implements IProtocolCheck {

    private Bundle mArgsBundle;

    private LayoutInflater mInflater;
    private IAuthLoginView.IAuthClickListener mAuthClickListener = null;
    private IMoreItemListener mMoreListener = null;
    /**
     * Last used login platform, read once when the view is built; it drives the "last login"
     * badge.
     */
    private final String mPlatform;
    private LinearLayout mRootView;
    private LinearLayout mTitleView;
    private ViewGroup mContainer;// 点击第三方登陆按钮，proCheck 未选中状态下，弹出协议栏时的container
    private View mParentRootView;
    private ViewFragment mViewFragment;
    /**
     * Starts false, so platform clicks are blocked until onCheckedChanged(true) arrives.
     */
    private boolean misProtocolChecked = false;

    public AuthLoginInputView(ViewFragment viewFragment, View rootView) {
        mPlatform = new LastLoginPlatformSaver(viewFragment.getAppViewActivity()).getData();
        mViewFragment = viewFragment;
        mParentRootView = rootView;
        mRootView = (LinearLayout) rootView.findViewById(R.id.auth_login_input_layout);
        mTitleView = (LinearLayout) rootView.findViewById(R.id.auth_login_input_title_layout);
        mInflater = LayoutInflater.from(viewFragment.getAppViewActivity());
    }

    /**
     * @return 是否为上次登陆的方式
     */
    private boolean isLastLogin(String platform) {
        // A null saved platform compares unequal, so no item is marked; platform itself must not
        // be null.
        if (platform.equals(mPlatform) ) {
            return true;
        }
        return false;
    }

    /**
     * 如果协议不是勾选的状态，则点击3方按钮，弹出协议窗
     */
    private void showLicenseDialogView(final PassiveShowItem item) {
        ViewGroup contain;
        // Outside full-page mode the dialog attaches to the given container; in full-page mode it
        // attaches to that container's parent.
        if (!mArgsBundle.getBoolean("qihoo_account_is_full_page", false)) {
            contain = mContainer;
        } else {
            contain = (ViewGroup) mContainer.getParent();
        }
        // The cast assumes the dialog manager returns a LicensePromptDialog for this key and that
        // its layout params are FrameLayout params.
        LicensePromptDialog promptDialog = (LicensePromptDialog) DialogViewManager.getInstance().showDialogView(
                mViewFragment, contain, "qihoo_account_license_prompt_view", mArgsBundle);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) promptDialog.getLayoutParams();
        // Anchored to the bottom and sized to the parent root height so the dialog covers the
        // whole panel.
        lp.gravity = Gravity.BOTTOM;
        lp.height = mParentRootView.getHeight();// 设成全屏大小
        promptDialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {

            @Override
            public void onClick(View v, int which) {
                // 同意协议后继续三方登录
                if (which == 2) {
                    if (mAuthClickListener != null) {
                        mAuthClickListener.call(item.getPlatformName(), item.getProcessor());
                    }
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        misProtocolChecked = isChecked;
    }

    public void setAuthClickListener(IAuthLoginView.IAuthClickListener authClickListener) {
        this.mAuthClickListener = authClickListener;
    }

    public void setBundle(Bundle args) {
        mArgsBundle = args;
    }

    public void setContainer(ViewGroup container) {
        mContainer = container;
    }

    public void setMoreListener(IMoreItemListener callback) {
        mMoreListener = callback;
    }

    /**
     * Rebuilds the row; a null or empty list leaves it empty. With five items, the first three
     * plus an OTHER item are inflated; in landscape a "qq" among those three is skipped without
     * pulling in the fourth, leaving two plus OTHER. With three or fewer, every item except
     * landscape "qq" is shown.
     */
    public void updateView(String apiFlag) {
        mRootView.removeAllViews();
        ArrayList<String> items = AuthUiApi.getInstance().getItems(apiFlag);
        if (items == null) {
            return;
        }
        int size = items.size();
        if (size == 0) {
            return;
        }
        if (size <= 3) {
            for (String platformName : items) {
                // 横屏时不显示 qq 三方登录
                if (mViewFragment.getAppViewActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        && platformName.equals("qq")) {
                    continue;
                }
                View view = mInflater.inflate(R.layout.auth_login_input_item, mRootView, false);
                mRootView.addView(view);
                updateView(view, platformName);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                // 横屏时不显示 qq 三方登录
                if (mViewFragment.getAppViewActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        && items.get(i).equals("qq")) {
                    continue;
                }
                View view = mInflater.inflate(R.layout.auth_login_input_item, mRootView, false);
                mRootView.addView(view);
                updateView(view, items.get(i));
            }
            View moreView = mInflater.inflate(R.layout.auth_login_input_item, mRootView, false);
            mRootView.addView(moreView);
            updateView(moreView, "OTHER");
        }
    }

    /**
     * Creates the item for one slot; when the factory returns null, the already-added view keeps
     * its layout defaults with no icon or click handler.
     */
    private void updateView(View view, String platformName) {
        final PassiveShowItem item = PassiveShowItemFactory.getInstance().create(platformName);
        if (item == null) {
            return;
        }
        // Auth-login items show only if a handler exists and the platform is configured, and any
        // shown one also reveals the title row; other items keep their inflated visibility.
        if (item.getProcessor().isAuthLogin()) {
            SocializeAuthHandler handler = AuthApi
                    .get(mRootView.getContext().getApplicationContext()).getHandler(item.getPlatformName());
            Platform platform = PlatformConfig.getPlatform(item.getPlatformName());
            if (handler != null && platform.isConfigured()) {
                view.setVisibility(View.VISIBLE);
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        ImageView mainIcon = (ImageView) view.findViewById(R.id.auth_login_icon);
        mainIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ViewGroup.LayoutParams lp = mainIcon.getLayoutParams();
        // Forces the icon to 48dp square, converted to pixels for the current density.
        lp.width = DensityUtil.dip2px(mRootView.getContext().getApplicationContext(), 48);
        lp.height = DensityUtil.dip2px(mRootView.getContext().getApplicationContext(), 48);
        mainIcon.setLayoutParams(lp);
        mainIcon.setImageDrawable(ResourceReadUtils.getDrawable(mViewFragment.getAppViewActivity(), item.getMainIconRes()));
        TextView tv_last_login = (TextView) view.findViewById(R.id.tv_last_auth_login);
        // The badge is shown for the last platform only when the default language is not Chinese;
        // under Chinese it keeps its layout visibility. Other items use INVISIBLE so their space
        // stays reserved.
        if (isLastLogin(item.getPlatformName())) {
            if (!"zh".equals(Locale.getDefault().getLanguage())){
                tv_last_login.setVisibility(View.VISIBLE);
            }
        } else {
            tv_last_login.setVisibility(View.INVISIBLE);
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("OTHER".equals(item.getPlatformName())) { // 更多方式处理
                    if (mMoreListener != null) {
                        mMoreListener.clickMore();
                    }
                    return;
                }
                // 当没有选中协议时，先提示用户
                if (!misProtocolChecked) {
                    if (mViewFragment.getProtocolCheckboxPos() != null) {
                        ProtocolView.popupHintToast(mViewFragment.getAppViewActivity(), mViewFragment.getProtocolCheckboxPos());
                    } else {
                        showLicenseDialogView(item);
                    }
                    return;
                }
                if (null != mAuthClickListener) {
                    mAuthClickListener.call(item.getPlatformName(), item.getProcessor());
                }
            }
        });
    }

    /**
     * Callback for taps on the OTHER item.
     */
    public interface IMoreItemListener {

        public void clickMore();

    }
}
