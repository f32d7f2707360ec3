package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IMultiBindView;

/**
 * The page shown when a mobile may be bound to several accounts: it shows the server's tips and,
 * once the user agrees, hands the mobile back to the bind page (result "data").
 */
public class MultiBindPresenter extends AbsBasePresenter<IMultiBindView> {

    public static final String EXTRA_KEY_TIPS = "qihoo_account_multi_bind_tips";
    public static final String EXTRA_KEY_MOBILE = "qihoo_account_multi_bind_mobile";

    private String mMobile;

    /**
     * The continue action is wired once, here.
     */
    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        mMobile = args.getString(EXTRA_KEY_MOBILE);
        mView.showPrompt(args.getString(EXTRA_KEY_TIPS));
        mView.onContinueButtonClick(new UserActionCallback() {
            @Override
            public void call() {
                // The protocol box must be checked. Otherwise a toast is shown and the page stays
                // open.
                if (!mView.isProtocolChecked()) {
                    ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_multi_bind_protocol_toast));
                    return;
                }
                Intent data = new Intent();
                // The mobile goes back under "data" with RESULT_OK. A missing mobile is passed
                // back as null.
                data.putExtra("data", mMobile);
                mActivity.backView(Activity.RESULT_OK, data);
            }
        });
    }
}
