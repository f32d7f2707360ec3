/*
 * Hosts a sync adapter for the system's sync framework and asks PushService to check its
 * connection each time the service is created. The adapter is static and built at most once per
 * process, under syncLock, with the application context. onBind hands out its binder.
 */
package com.qihoo.pushsdk.keepalive.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.pushsdk.cx.PushService;
import com.qihoo.pushsdk.utils.LogUtils;

import keepalive.account.PushSyncAdapter;

public class SyncService extends Service {
	public static final String TAG = SyncService.class.getSimpleName();

	public static PushSyncAdapter syncAdapter = null;
	public static final Object syncLock = new Object();

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.d(TAG, "SyncService onBind");
		return syncAdapter == null ? null : syncAdapter.getSyncAdapterBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.d(TAG, "SyncService onCreate");

		PushService.checkConnection(this);

		// The lock keeps two instances created at the same time from each building an adapter.
		synchronized (syncLock) {
			if (syncAdapter == null) {
				syncAdapter = new PushSyncAdapter(getApplicationContext(), true);
			}
		}
	}
}
