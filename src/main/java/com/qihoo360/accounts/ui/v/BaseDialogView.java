/*
 * Base for dialogs drawn as full-size views over a page. The constructor ties the view to the
 * fragment's activity and fills the parent. Subclasses inflate into mRootView, set it up in
 * initViews, and name the dialog through initKey, which getKey calls each time.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qihoo360.accounts.ui.base.ViewFragment;

/** A dialog shown as a view over its page (see DialogViewManager), kept under its key. */
public abstract class BaseDialogView extends FrameLayout {

    protected final ViewFragment mViewFragment;
    protected ViewGroup mRootView;

    public BaseDialogView(ViewFragment viewFragment, Bundle bundle) {
        super(viewFragment.getAppViewActivity());
        mViewFragment = viewFragment;
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract void initViews(Bundle bundle);

    public abstract String initKey();

    public String getKey() {
        return initKey();
    }
}
