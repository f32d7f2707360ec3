/*
 * Android calls onCreate before onBind, and onBind depends on that because mImplement is only
 * created in onCreate.
 */
package com.qihoo360.accounts.sso.svc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo360.accounts.sso.svc.impl.AccountServiceImplement;

/**
 * Android service that delegates its lifecycle and binding to {@link AccountServiceImplement}.
 */
public class AccountService extends Service {
    private static final String TAG = "ACCOUNT.AccountService";
    private AccountServiceImplement mImplement;

    @Override
    public IBinder onBind(Intent intent) {
        return mImplement.onBind(intent);
    }

    @Override
    public void onCreate() {
        // The implementation is built and initialized before the framework's own onCreate runs.
        mImplement = new AccountServiceImplement(this);
        mImplement.onCreate();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Release happens before super.onDestroy, in the reverse order of creation.
        mImplement.onDestroy();
        super.onDestroy();
    }

}
