/*
 * Account-adding screen that plugs SsoAccountLogin into the AddAccountActivity lifecycle,
 * forwarding bundle setup, activity results and destruction to it, and gives the layout factory a
 * helper for MaxHeightListView.
 */
package com.qihoo360.accounts.sso;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.qihoo360.accounts.sso.widget.MaxHeightListView;
import com.qihoo360.accounts.sso.widget.MaxHeightListViewHelper;
import com.qihoo360.accounts.ui.a.AddAccountActivity;
import com.qihoo360.accounts.ui.base.factory.QihooAccountFactory;

public class SsoAddAccountActivity extends AddAccountActivity {

    private SsoAccountLogin mSsoAccountLogin;

    @Override
    public QihooAccountFactory createFactory(LayoutInflater.Factory factory) {
        QihooAccountFactory f = new QihooAccountFactory(factory);
        // Registers the helper under the view's full class name in the factory's helper table.
        f.addHelper(MaxHeightListView.class.getName(), new MaxHeightListViewHelper());
        return f;
    }
    
    @Override
    public void initBundle(Bundle extras) {
        mSsoAccountLogin.init(extras);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSsoAccountLogin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so initBundle and the other overrides find it non-null if
        // the base class calls them during creation.
        mSsoAccountLogin = new SsoAccountLogin(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The login helper is released before the base activity's own teardown.
        mSsoAccountLogin.onDestroy();
        super.onDestroy();
    }

}
