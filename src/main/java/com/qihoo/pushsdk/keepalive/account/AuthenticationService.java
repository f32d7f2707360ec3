/*
 * Exposes an AccountAuthenticator to the system's account framework. The authenticator is built in
 * onCreate, and onBind returns its binder, or null if it does not exist yet.
 */
package com.qihoo.pushsdk.keepalive.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.pushsdk.utils.LogUtils;

import push.sdk.core.keepalive.account.AccountAuthenticator;

public class AuthenticationService extends Service{
	public static final String TAG = AuthenticationService.class.getSimpleName();
	public AccountAuthenticator authenticator = null;

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.d(TAG, "onBind");
		return authenticator == null ? null : authenticator.getIBinder();
	}

	@Override
	public void onCreate() {
		LogUtils.d(TAG, "AuthenticationService onCreate");
		super.onCreate();

		// onCreate runs before any onBind on the same instance, so bound callers receive this
		// authenticator's binder.
		authenticator = new AccountAuthenticator(this);
	}
}
