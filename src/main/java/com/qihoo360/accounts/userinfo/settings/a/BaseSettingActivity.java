/*
 * Base screen for the account settings pages, which sets up shared UI services when it is created.
 * onCreate installs a custom view factory, sets the client language from a string resource,
 * registers dialog and toast types with the singleton managers, and styles the status bar.
 * Subclasses change the dialogs or toast by overriding the create hooks, which onCreate reads
 * once. The exit helpers set a result, finish, and then call an overridable transition hook.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.config.ResourceManager;
import com.qihoo360.accounts.ui.DoingDialog;
import com.qihoo360.accounts.ui.ErrorDialog;
import com.qihoo360.accounts.ui.ToastDialog;
import com.qihoo360.accounts.ui.base.factory.QihooAccountFactory;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IDoingDialog;
import com.qihoo360.accounts.ui.base.v.IErrorDialog;
import com.qihoo360.accounts.ui.base.v.IToast;
import com.qihoo360.accounts.ui.tools.StatusBarUtils;
import com.qihoo360.accounts.userinfo.settings.R;

public class BaseSettingActivity extends Activity {
    public Activity mActivity;
    public LayoutInflater mLayoutInflater;

    /**
     * Passes the inflater's current factory to QihooAccountFactory. Android allows only one
     * setFactory call per inflater, so this must run once, and before any layout is inflated.
     */
    private void initLayoutInflaterFactory() {
        mLayoutInflater = LayoutInflater.from(this);
        mLayoutInflater.setFactory(new QihooAccountFactory(mLayoutInflater.getFactory()));
    }

    private void setLanguage() {
        String qucLang;
        try {
            // Reading goes through mActivity, so this needs onCreate to have set that field first.
            qucLang = getStringByResourceUtils(R.string.quc_lang);
        } catch (Exception e) {
            // fall back to simplified Chinese when the resource can't be read
            qucLang = "zh_CN";
        }
        ClientAuthKey.setQucLanguage(qucLang);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setLanguage, because the resource helpers read strings through
        // mActivity.
        mActivity = this;
        initLayoutInflaterFactory();

        setLanguage();

        LoadingDialogManager.getInstance().setDoingDialogClazz(createDoingDialog());
        ErrorDialogManager.getInstance().setErrorDialog(createErrorDialog());

        ToastManager.getInstance().setToast(createToast());
        ToastManager.getInstance().setToastDialog(createToastDialog());

        StatusBarUtils.setStatusBarBackground(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Updates the resource manager's language first, so that the quc_lang string read next
        // matches the new configuration.
        ResourceManager.getImpl().updateLanguage();
        setLanguage();
    }

    public Class<? extends IDoingDialog> createDoingDialog() {
        return DoingDialog.class;
    }

    public Class<? extends IErrorDialog> createErrorDialog() {
        return ErrorDialog.class;
    }

    public IToast createToast() {
        // Supplies no custom toast by default; subclasses may override this to return one.
        return null;
    }

    public Class<? extends IErrorDialog> createToastDialog() {
        return ToastDialog.class;
    }


    /**
     * Sets the result, finishes, and only then runs the transition hook, so an override can apply
     * an exit animation after finish.
     */
    public void exitForBack(int code, Intent data) {
        setResult(code, data);
        finish();
        setPendingTransition();
    }

    public void exitForSuccess(Intent data) {
        exitForBack(RESULT_OK, data);
    }

    /**
     * Empty by default; subclasses override it to set an exit transition.
     */
    public void setPendingTransition() {
    }

    public int getColorByResourceUtils(int resId) {
        return ResourceReadUtils.getColor(mActivity, resId);
    }


    public String getStringByResourceUtils(int resId) {
        return ResourceReadUtils.getString(mActivity, resId);
    }
}
