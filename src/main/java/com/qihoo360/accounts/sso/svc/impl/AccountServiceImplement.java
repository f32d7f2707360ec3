/*
 * Backs the bound account service. Unless the stop flag file exists, onCreate marks the service in
 * use, builds the accounts model and binder, and starts listening for package events; onDestroy
 * undoes this. Each accepted bind returns the binder and starts a background scan of packages that
 * declare the start-service action. The scan keeps packages that have a version tag, no stop flag,
 * and a verified and permitted signature. The list of kept packages, mPackages, is then shared
 * with AccountsModel.avaliableService.
 */
package com.qihoo360.accounts.sso.svc.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.base.utils.BinderUtils;
import com.qihoo360.accounts.base.utils.PmEventReceiver;
import com.qihoo360.accounts.base.utils.ServiceFileUtils;
import com.qihoo360.accounts.sso.SafeAsyncTask;
import com.qihoo360.accounts.sso.svc.m.AccountsModel;

import sso.client.core.record.PackageVerifier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Service-side implementation: holds the binder, listens for package events
 * and collects the verified packages that offer the account service.
 */
public class AccountServiceImplement {
    private static final String TAG = "ACCOUNT.AccountServiceImplement";

    private final Context mContext;

    private QihooServiceManagerService mBinder;

    /**
     * Guards against initializing or releasing twice when lifecycle callbacks repeat.
     */
    private boolean mInitialized;

    private AccountsModel mModel;

    private List<String> mPackages = new ArrayList<String>();
    private final PmEventReceiver.IPmEventListener mPmEventListener = new PmEventReceiver.IPmEventListener() {

        @Override
        public void onPackageEvent(int eventType, String packageName) {
            handlePackageEvent(eventType, packageName);
        }
    };
    private final PmEventReceiver mPmEventReceiver = new PmEventReceiver(mPmEventListener);

    public AccountServiceImplement(Context context) {
        this.mContext = context;
    }

    /**
     * The signature check and the record's permission must both pass; if either fails, the package
     * is excluded.
     */
    private boolean doAuth(String packageName) {
        PackageVerifier verifier = new PackageVerifier(packageName);
        if (!verifier.verifySignature(mContext))
            return false;

        if (!verifier.getRecord().isPermitted())
            return false;

        return true;
    }

    private final void doInitialize() {
        ServiceFileUtils.initInuseFlagFile(mContext);
        mModel = new AccountsModel(mContext);
        mBinder = new QihooServiceManagerService(mContext, mModel);
        // The receiver is registered last, so package events arrive only after mModel exists for
        // handlePackageEvent.
        mPmEventReceiver.registerReceiver(mContext);
    }

    private final void doRelease() {
        mPmEventReceiver.unregisterReceiver(mContext);
        mBinder.close();
    }

    @SuppressWarnings("deprecation")
    private void generateServicesMap() {
        // Any failure during the query ends the scan silently and keeps whatever was already
        // collected.
        try {
            List<ResolveInfo> resolveServices = BinderUtils.queryIntentServices(mContext.getPackageManager(), new Intent(
                    "com.qihoo360.accounts.action.START_SERVICE"), PackageManager.GET_META_DATA);
            for (ResolveInfo resolveInfo : resolveServices) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;

                // Packages found by an earlier bind are skipped, so repeated scans add no
                // duplicates.
                int index = mPackages.indexOf(serviceInfo.packageName);
                if (index >= 0) {
                    continue;
                }
                PackageManager packageManager = mContext.getPackageManager();
                parseServiceAttributes(packageManager, resolveInfo, serviceInfo.packageName);
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Event types other than removal are ignored.
     */
    private final void handlePackageEvent(int eventType, String packageName) {
        // 3: package removed
        if (eventType == 3) {
            mModel.detachAccount(packageName);
        }
    }

    @SuppressWarnings("deprecation")
    public IBinder onBind(Intent intent) {
        if (intent == null)
            return null;

        final File file = ServiceFileUtils.getStopFlagFile(mContext);
        if (file != null && file.exists())
            return null;

        // A missing sdk_version extra reads as 0 and is refused like any version below 1.
        if (intent.getIntExtra("sdk_version", 0) < 1)
            return null;

        // The scan runs off the main thread, so the binder may be returned before the package list
        // is filled.
        new SafeAsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                generateServicesMap();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                if (null != mPackages && mPackages.size() > 0) {
                    for (int i = 0; i < mPackages.size(); i++) {
                    }
                }
                // The model receives the same list object, so packages added by later scans also
                // appear there.
                AccountsModel.avaliableService = mPackages;
            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
        return mBinder;
    }

    public void onCreate() {
        final File file = ServiceFileUtils.getStopFlagFile(mContext);
        // If a stop flag exists when the service is created, the service stays uninitialized.
        if ((file == null || !file.exists()) && !mInitialized) {
            mInitialized = true;
            doInitialize();
        }
    }

    public void onDestroy() {
        if (mInitialized) {
            mInitialized = false;
            doRelease();
        }
    }

    public void parseServiceAttributes(PackageManager pm, ResolveInfo resolveInfo, String packageName) {
        String tag = ""; //假设该服务没有预留的标签
        try {
            tag = resolveInfo.serviceInfo.metaData.getString("com.qihoo360.accounts.service.VERSION");
        } catch (Throwable e) {
            return;
        }

        // Services without the VERSION meta-data tag are skipped.
        if (TextUtils.isEmpty(tag))
            return;

        // Failures while looking up the package or its stop flag are ignored and the package still
        // goes on to doAuth; only an existing stop flag file excludes it here.
        try {
            BinderUtils.getPackageInfo(pm, packageName, 0);
            final File file = ServiceFileUtils.getStopFlagFile(mContext, resolveInfo);
            if (file != null && file.exists())
                return;
        } catch (Throwable e) {
        }

        if (doAuth(packageName)) {
            mPackages.add(packageName);
        }
    }
}
