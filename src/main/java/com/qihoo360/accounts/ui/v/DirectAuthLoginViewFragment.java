/*
 * Shows an empty loading view and, once the presenter installs a click listener, looks up a
 * passive item for the login type passed in the arguments. It forwards that item's platform name
 * and processor to the listener, or leaves through the activity when no item matches. onCreateView
 * must run before setAuthClickListener, because the login type is only read there.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.DirectAuthLoginPresenter;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItem;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItemFactory;

@ViewPresenter(DirectAuthLoginPresenter.class)
public class DirectAuthLoginViewFragment extends ViewFragment implements IAuthLoginView {

    private View mRootView;

    private String mLoginType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The root view is kept across re-creations; a reused view is first detached from its old
        // parent, since Android throws when a View that already has a parent is added to another.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_loading_empty, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        // A missing key yields an empty type rather than null; the bundle itself must be non-null
        // or this line throws.
        mLoginType = bundle.getString("qihoo_accounts_auth_login_type", "");
        return mRootView;
    }

    @Override
    public void setAuthClickListener(IAuthClickListener clickListener) {

        PassiveShowItem passiveItem = PassiveShowItemFactory.getInstance().create(mLoginType);

        // A null item means the factory knows no item for the stored type, including the empty
        // default.
        if (passiveItem != null) {
            clickListener.call(passiveItem.getPlatformName(), passiveItem.getProcessor());
        } else {
            mActivity.exitForBack(0, null);
        }

    }
}
