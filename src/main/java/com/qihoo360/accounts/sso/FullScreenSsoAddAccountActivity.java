/*
 * Adds SSO account picking to the full-screen add-account activity by forwarding lifecycle events
 * to an SsoAccountLogin: the bundle goes to its init, activity results go to its interceptor, and
 * destruction stops its background reading and closes its dialogs.
 */
package com.qihoo360.accounts.sso;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;

public class FullScreenSsoAddAccountActivity extends FullScreenAddAccountActivity {

    private SsoAccountLogin mSsoAccountLogin;

    @Override
    public void initBundle(Bundle extras) {
        mSsoAccountLogin.init(extras);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result Intent is ignored completely, including the superclass handling.
        if (data == null) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        mSsoAccountLogin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so it exists for any initBundle call made from there,
        // since initBundle dereferences it.
        mSsoAccountLogin = new SsoAccountLogin(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mSsoAccountLogin.onDestroy();
        super.onDestroy();
    }
}
