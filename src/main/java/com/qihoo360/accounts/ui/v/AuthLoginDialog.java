/*
 * Builds a dialog that lists third-party login platforms and passes a tap on one to the registered
 * click listener. The constructor reads the last-used platform, inflates the layout into this view
 * and calls initViews. initViews wires the close button and lets updateView add one row per
 * platform name that AuthUiApi returns for the dialog key, with updateItemView filling each row. A
 * tap closes the dialog, and jumpToPage then checks the protocol-agreement flag in the stored
 * bundle. It either calls the listener, shows a hint toast, or opens a license prompt whose
 * confirm button makes the call, and every tap is reported through trackClick.
 */
package com.qihoo360.accounts.ui.v;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.FastClickUtil;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.oauth.AuthUiApi;
import com.qihoo360.accounts.ui.tools.DensityUtil;
import com.qihoo360.accounts.ui.tools.DialogViewManager;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItem;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItemFactory;
import com.qihoo360.accounts.ui.widget.passive.item.WeChatPassiveShowItem;

import java.util.ArrayList;

/**
 * Implements IAuthLoginView as a BaseDialogView. Until setAuthClickListener is called, a row tap
 * only records its click statistic.
 */
public class AuthLoginDialog extends BaseDialogView implements IAuthLoginView {

    private ViewGroup mRootView;
    private View mCloseBtn;
    private IAuthClickListener mAuthClickListener;
    /**
     * Set once in the constructor from LastLoginPlatformSaver. isLastLogin compares against it to
     * show the last-login badge on the matching row.
     */
    private final String mPlatform;
    /**
     * Bundle kept from initViews. It is read later for the protocol checkbox state, the hint-toast
     * switch and the license prompt height.
     */
    private Bundle mBundle;

    public AuthLoginDialog(ViewFragment viewFragment, Bundle bundle) {
        super(viewFragment, bundle);
        LastLoginPlatformSaver saver = new LastLoginPlatformSaver(viewFragment.getAppViewActivity());
        // Read before initViews runs on the next lines, because building the rows already calls
        // isLastLogin, which needs mPlatform.
        mPlatform = saver.getData();

        // Passing this as the root attaches the layout to this view, so inflate returns this view
        // itself as the ViewGroup.
        mRootView = (ViewGroup) LayoutInflater.from(viewFragment.getAppViewActivity())
                .inflate(R.layout.view_dialog_qihoo_account_other_login_view, this);

        initViews(bundle);
    }

    @Override
    public void setAuthClickListener(IAuthClickListener authClickListener) {
        mAuthClickListener = authClickListener;
    }

    @Override
    public void initViews(final Bundle bundle) {
        mBundle = bundle;
        // Without a fragment or inflated root, no close handler is set and no rows are added.
        if (mViewFragment != null && mRootView != null) {
            mCloseBtn = mRootView.findViewById(R.id.close_btn);
            mCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes through DialogViewManager with the same key that initKey gives for
                    // opening, then records the close event.
                    DialogViewManager.getInstance().closeDialogView(mViewFragment, initKey());
                    QHStatManager.getInstance().onEvent("moreLogin_close_button");
                }
            });
            ViewGroup authLoginLayout = (ViewGroup) mRootView.findViewById(R.id.auth_login_layout);
            updateView(authLoginLayout, initKey());
        }
    }

    /**
     * Appends rows in the order of the key's item list. It does not clear authLoginLayout first,
     * and nothing happens without a fragment.
     */
    public void updateView(ViewGroup authLoginLayout, String key) {
        if (mViewFragment == null) {
            return;
        }
        ArrayList<String> keys = AuthUiApi.getInstance().getItems(key);
        ArrayList<String> items = new ArrayList<String>();
        items.addAll(keys);
        for (final String platformName : items) {
            // In landscape the qq entry gets no row, but it stays in items. The first and last
            // checks below therefore use positions in the full list.
            if (mViewFragment.getAppViewActivity().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE && platformName.equals("qq")) { // current screen landscape
                continue;
            }
            View view = LayoutInflater.from(mViewFragment.getAppViewActivity()).inflate(R.layout.auth_login_other_item, authLoginLayout, false);
            // Only the first name in the list gets a 10dp top margin; for [weixin, qq] that is the
            // weixin row. indexOf returns the first match, so a repeated name is judged by its
            // first position.
            if (items.indexOf(platformName) == 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.setMargins(0, DensityUtil.dip2px(mViewFragment.getAppViewActivity(), 10.0F), 0, 0);
            }
            // The last name in the list hides its divider line.
            if (items.indexOf(platformName) == items.size() - 1) {
                view.findViewById(R.id.auth_login_line).setVisibility(View.GONE);
            }

            authLoginLayout.addView(view);
            // The row is attached before it is filled. If the factory has no item for the name,
            // the row keeps the layout's default content and has no click handler.
            updateItemView(view, platformName);
        }
    }

    /**
     * Fills one row from the PassiveShowItem the factory creates for platformName: visibility,
     * icon, title, last-login badge and click handler.
     */
    private void updateItemView(View view, String platformName) {
        final PassiveShowItem showItem = PassiveShowItemFactory.getInstance().create(platformName);
        if (showItem == null) {
            return;
        }
        // The WeChat item is given this dialog's context before it is used.
        if ("weixin".equals(showItem.getPlatformName())) {
            ((WeChatPassiveShowItem) showItem).mContext = mRootView.getContext();
        }
        // Only auth-login items are checked against the AuthApi handler and PlatformConfig. Other
        // items keep the row's visibility from the layout.
        boolean isAuthLogin = showItem.getProcessor().isAuthLogin();
        if (isAuthLogin) {
            SocializeAuthHandler handler = AuthApi.get(mRootView.getContext().getApplicationContext()).getHandler(showItem.getPlatformName());
            Platform platform = PlatformConfig.getPlatform(showItem.getPlatformName());
            // The row is hidden when no handler exists for the platform or the platform is not
            // configured.
            if (handler == null || !platform.isConfigured()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.auth_login_icon);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Drawable drawable = ResourceReadUtils.getDrawable(mViewFragment.getAppViewActivity(), showItem.getIconRes());
        imageView.setImageDrawable(drawable);

        TextView titleText = (TextView) view.findViewById(R.id.auth_login_text);
        String showName = ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), showItem.getShowNameRes());
        titleText.setText(showName);
        // Only the row whose platform name equals the saved last-login platform shows the badge.
        if (isLastLogin(showItem.getPlatformName())) {
            view.findViewById(R.id.tv_last_auth_login).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tv_last_auth_login).setVisibility(View.GONE);
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that FastClickUtil counts as too fast is dropped entirely and is not
                // tracked either.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (mAuthClickListener != null) {
                    // closeDialogView runs before jumpToPage, so a license prompt or listener call
                    // follows the closing of this dialog.
                    DialogViewManager.getInstance().closeDialogView(mViewFragment, initKey(), false);
                    jumpToPage(showItem.getPlatformName(), showItem.getProcessor(), pickProtocolCheckbox(showItem.getPlatformName()));
                }
                // Tracked even when no listener is set and nothing else happens.
                trackClick(showItem.getPlatformName());
            }
        });
    }

    @Override
    public String initKey() {
        // The same key is used to close the dialog and to look up the platform list.
        return "qihoo_account_other_login_dialog_view";
    }

    /**
     * Optional. It is used only when the bundle enables the protocol hint and the agreement is
     * unchecked.
     */
    private IShowToastListener mShowToastListener;

    public interface IShowToastListener {
        void showHintToast();
    }

    public void setShowToastListener(IShowToastListener showToastListener) {
        mShowToastListener = showToastListener;
    }

    /**
     * For the six listed platform names, returns the bundle's checkbox flag, defaulting to false.
     * For an empty or any other name it returns false, and jumpToPage ignores the value for those
     * names.
     */
    private boolean pickProtocolCheckbox(String platformName) {
        if (TextUtils.isEmpty(platformName)) {
            return false;
        }
        switch (platformName) {
            case "weixin":
            case "Sina":
            case "qq":
            case "google":
            case "douyin":
            case "facebook":
                return mBundle.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);

        }
        return false;
    }

    private boolean isLastLogin(String platformName) {
        // String.equals returns false for a null argument, so nothing is marked when no last
        // platform was saved.
        if (platformName.equals(mPlatform)) {
            return true;
        }
        return false;
    }

    /**
     * Assumes mAuthClickListener is non-null, which the click handler checks. An empty name does
     * nothing and any unlisted name calls the listener at once. For the six listed names, the call
     * depends on the agreement: for example, qq with the checkbox unchecked, the hint flag true
     * and a toast listener set only shows the toast.
     */
    private void jumpToPage(final String platformName, final IAuthListenerProcessor processor, boolean isInitCheckbox) {
        if (TextUtils.isEmpty(platformName)) {
            return;
        }
        switch (platformName) {
            case "weixin":
            case "Sina":
            case "qq":
            case "google":
            case "douyin":
            case "facebook":
                if (isInitCheckbox) { // protocol checkbox is checked
                    mAuthClickListener.call(platformName, processor);
                } else {
                    if (mBundle.getBoolean("qihoo_account_protocol_hint_enable", false) && mShowToastListener != null) {
                        mShowToastListener.showHintToast();
                    } else {
                        // With no hint toast available, the license prompt decides whether the
                        // login continues.
                        showLicenseDialogView(mBundle, new CommonPromptDialog.OnClickEvent() {
                            @Override
                            public void onClick(View view, int id) {
                                // Only button id 2 starts the login. Any other id makes no
                                // listener call.
                                if (id == 2) {
                                    mAuthClickListener.call(platformName, processor);
                                }
                            }
                        });
                    }

                }
                break;
            default:
                mAuthClickListener.call(platformName, processor);
                break;
        }
    }

    /**
     * Opens the license prompt in the activity's container through DialogViewManager, then
     * attaches the click callback.
     */
    private void showLicenseDialogView(Bundle bundle, CommonPromptDialog.OnClickEvent onClickEvent) {
        FrameLayout container = mViewFragment.getAppViewActivity().getContainer();
        LicensePromptDialog licensePromptDialog = (LicensePromptDialog) DialogViewManager.getInstance()
                .showDialogView(mViewFragment, container, "qihoo_account_license_prompt_view", bundle);
        // getInt returns 0 for a missing key, so the prompt keeps its default layout unless a
        // parent height is given. A nonzero height pins it to the bottom at exactly that height.
        if (bundle.getInt("qihoo_account_parent_height") != 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) licensePromptDialog.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.height = bundle.getInt("qihoo_account_parent_height");
        }
        licensePromptDialog.setOnClickEvent(onClickEvent);
    }

    /**
     * Sends one statistic event for each of the six known platform names. Empty or unknown names
     * send nothing.
     */
    private void trackClick(String platformName) {
        if (TextUtils.isEmpty(platformName)) {
            return;
        }
        switch (platformName) {
            case "weixin":
                QHStatManager.getInstance().onEvent("moreLogin_wechat_button");
                break;
            case "Sina":
                QHStatManager.getInstance().onEvent("moreLogin_weibo_button");
                break;
            case "qq":
                QHStatManager.getInstance().onEvent("moreLogin_qq_button");
                break;
            case "google":
                QHStatManager.getInstance().onEvent("moreLogin_google_button");
                break;
            case "douyin":
                QHStatManager.getInstance().onEvent("moreLogin_douyin_button");
                break;
            case "facebook":
                QHStatManager.getInstance().onEvent("moreLogin_facebook_button");
                break;
        }
    }
}
