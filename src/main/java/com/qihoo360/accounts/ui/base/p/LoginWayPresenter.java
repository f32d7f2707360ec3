/*
 * Lets the user pick a login way: each resume installs a click listener on the view that forwards
 * the chosen view name and bundle to showView.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;

import com.qihoo360.accounts.ui.base.v.ILoginWayView;

public class LoginWayPresenter extends BaseLoginPresenter<ILoginWayView> {

    public LoginWayPresenter() {
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.setClickListener(new ILoginWayView.ILoginWayClickListener() {

            @Override
            public void call(String viewName, Bundle bundle) {
                showView(viewName, bundle, true);
            }
        });
    }
}
