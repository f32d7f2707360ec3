/*
 * Lists the verification ways available for an account, taken from a SecWaysModel in the page
 * arguments, and opens the e-mail verification page for the way the user picks.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.SecWaysModel;
import com.qihoo360.accounts.ui.base.v.ISecWaysView;

/**
 *
 * 验证二次验证方式列表页面
 */
public class SecWaysPresenter extends AbsBasePresenter<ISecWaysView> {

    private SecWaysModel mSecWaysModel;

    /**
     * The page's own argument bundle. Entries for the chosen way are merged into it, so everything
     * it already holds, such as the vt string, is passed on to the next page.
     */
    private Bundle mArgBundle;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mArgBundle = icicle;
        mSecWaysModel = (SecWaysModel) icicle
                .getSerializable("qihoo_account_sec_ways");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a model, no way is shown.
        if (mSecWaysModel == null) {
            return;
        }

        // Each e-mail row appears only when its address is non-empty. The login e-mail and the
        // secondary e-mail differ only in the type string and the tip passed on.
        if (!TextUtils.isEmpty(mSecWaysModel.mLoginEmail)) {
            mView.showLoginEmailView(mSecWaysModel.mLoginEmail, new UserActionCallback() {
                @Override
                public void call() {
                    Bundle args = VerifySecWayEmailPresenter.generateArgsBundle(mSecWaysModel.mLoginEmail, "loginEmail",
                            ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_tips_verify_login_email));
                    mArgBundle.putAll(args);
                    showView("qihoo_account_verify_sec_way_email", mArgBundle);
                }
            });
        }

        if (!TextUtils.isEmpty(mSecWaysModel.mSecEmail)) {
            mView.showSecEmailView(mSecWaysModel.mSecEmail, new UserActionCallback() {
                @Override
                public void call() {
                    Bundle args = VerifySecWayEmailPresenter.generateArgsBundle(mSecWaysModel.mSecEmail, "secEmail",
                            ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_tips_verify_sec_email));
                    mArgBundle.putAll(args);
                    showView("qihoo_account_verify_sec_way_email", mArgBundle);
                }
            });
        }

    }

    /**
     * Builds the arguments onCreate expects: the model under the key read there, and the vt string
     * that travels on with mArgBundle.
     */
    public static Bundle generateArgsBundle(SecWaysModel secWaysModel, String vt) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("qihoo_account_sec_ways", secWaysModel);
        bundle.putString("qihoo_account_sec_ways_vt", vt);
        return bundle;
    }
}
