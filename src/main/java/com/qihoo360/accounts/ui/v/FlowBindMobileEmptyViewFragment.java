/*
 * Supplies the view half of the mobile-binding flow's loading or empty screen; the annotated
 * presenter drives it, and the fragment only inflates one layout. The inflated root is kept in a
 * field and returned again on later onCreateView calls instead of being inflated anew.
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
import com.qihoo360.accounts.ui.base.p.FlowBindMobilePresenter;
import com.qihoo360.accounts.ui.base.v.ILoadingEmptyView;

@ViewPresenter(FlowBindMobilePresenter.class)
public class FlowBindMobileEmptyViewFragment extends ViewFragment implements ILoadingEmptyView {

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root may still be attached to an earlier container; it is detached first
        // because a View can have only one parent, and adding it again would throw.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_loading_empty, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        return mRootView;
    }
}
