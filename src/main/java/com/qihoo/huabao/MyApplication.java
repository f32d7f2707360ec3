/*
 * The Application entry point, which sets global config and starts the SDKs in an order that
 * depends on the process and on user consent. attachBaseContext installs multidex, stores the
 * context and starts ARouter, which initSdks later uses to find the stat service. onCreate fills
 * AppConfig, runs logging and payment setup only in the process whose name equals the package
 * name, and registers activity tracking. If the consent key exists, it then starts stats and the
 * SDKs at once. Otherwise it starts stats with the flag set to true and registers a
 * permission-guarded receiver for the GXB_INIT action that sendGxbInit broadcasts.
 */
package com.qihoo.huabao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.qihoo.common.data.local.UserInfoLocal;
import com.qihoo.common.interfaces.IStatService;
import com.qihoo.common.interfaces.bean.PayUserInfo;
import com.qihoo.ixvatec.IxvaTecUtils;
import com.qihoo.utils.DeviceUtils;
import com.qihoo360.accounts.ui.R;

import app.base.application.BaseApplication;
import app.account.LoginManager;
import app.cia.CiaLauncher;
import app.lifecycle.ActivityLifecycleTracker;
import pay.PayFacade;
import push.util.PushHelper;
import share.ShareSdk;
import app.stats.StatAgentProxy;
import app.util2.AppConfig;
import app.util2.ChannelUtils;
import app.util2.ContextHolder;
import app.util2.Logger;
import app.util2.PrefsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class MyApplication extends BaseApplication {
    public static final String TAG = MyApplication.class.getSimpleName();

    public static androidx.fragment.app.FragmentActivity getCurrentRef() {
        // The tracked activity is cast to FragmentActivity, so tracking any other activity type
        // throws ClassCastException here.
        return (androidx.fragment.app.FragmentActivity) ActivityLifecycleTracker.getActivityRef().get();
    }

    public BroadcastReceiver gxbInitReceiver;

    public static void sendGxbInit(Context context) {
        Intent intent = new Intent("com.qihoo.huabao.action.GXB_INIT");
        // setPackage limits delivery to this app, and the permission argument limits it to
        // receivers holding that permission. This matches the action and permission the receiver
        // is registered with in onCreate.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent, "com.qihoo.huabao.permission.GXB_INIT");
    }

    public static String getProcessName() {
        try {
            // The cmdline file holds the process name followed by a NUL. trim drops characters up
            // to a space, NUL included, so "com.qihoo.huabao\0" becomes "com.qihoo.huabao".
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure this returns null, so onCreate's name comparison fails and initCore
            // is skipped.
            return null;
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // Multidex is installed before anything else, so classes in secondary dex files can be
        // loaded for the rest of startup.
        androidx.multidex.MultiDex.install(base);
        super.attachBaseContext(base);
        ContextHolder.setContexts(this, this);
        // ARouter is set up here, before onCreate, so the "/stat/StatImpl" lookup in initSdks can
        // be resolved. Any exception from ARouter.init is swallowed.
        initRouter();
    }


    public void initSdks() {
        LoginManager.getInstance().initAuthSdk(this);
        initWeChat();
        initAdSdk();
        AppConfig.deviceId = DeviceUtils.getDeviceId();
        String statId = ((IStatService) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/stat/StatImpl").navigation()).getStatId();
        // One stat id fills both statUserId and statId.
        AppConfig.statUserId = statId;
        AppConfig.statId = statId;
        initAnalytics();
        initUserInfo();
    }

    public final void initRouter() {
        try {
            com.alibaba.android.arouter.launcher.ARouter.init(this);
        } catch (Exception e) {
        }
    }

    public final void initUserInfo() {
        String ciaSource = PrefsUtils.getString7("sp_cia", ContextHolder.getContext(), "KEY_CIA", "");
        // A missing or empty stored source falls back to "rainbow".
        if (!TextUtils.isEmpty(ciaSource)) {
            AppConfig.ciaSource = ciaSource;
        } else {
            AppConfig.ciaSource = "rainbow";
        }
        String validToken = "";
        String userId = "";
        // Logged-out users reach startCia with an empty user id and an empty token.
        if (UserInfoLocal.INSTANCE.isLogin()) {
            PayUserInfo userInfo = UserInfoLocal.INSTANCE.getPayUserInfo();
            userId = userInfo.Qid;
            validToken = userInfo.token;
        }
        CiaLauncher.startCia(this, userId, validToken);
    }

    public final void initPay() {
        IxvaTecUtils.Companion.getInstance().init();
    }

    public final void initWeChat() {
        PayFacade.init(this, "YOUR_WECHAT_APP_ID");
    }

    public final void initAnalytics() {
        PushHelper.startPush(getApplicationContext());
    }

    public final void initAdSdk() {
        ShareSdk.getInstance().init(this, "YOUR_AD_APP_ID", "YOUR_WECHAT_APP_ID", false, false);
    }

    public final void initCore() {
        Logger.init(this);
        initPay();
    }

    public final void registerLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
    }

    public final void initAppConstants() {
        AppConfig.debug = false;
        AppConfig.packageName = "com.qihoo.huabao";
        AppConfig.versionCode = 100010007;
        AppConfig.versionName = "1.0.7";
        AppConfig.appName = getString(R.string.app_name);
        AppConfig.deviceInfo = DeviceUtils.getDeviceInfo();
        // A null or empty channel is stored as the literal string "null".
        if (TextUtils.isEmpty(ChannelUtils.getChannel(getApplicationContext()))) {
            AppConfig.channel = "null";
        } else {
            AppConfig.channel = ChannelUtils.getChannel(getApplicationContext());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initAppConstants();
        String packageName = getPackageName();
        String processName = getProcessName();
        // Logging and payment start only in the main process, whose name equals the package name.
        // Everything below runs in every process.
        if (TextUtils.equals(packageName, processName)) {
            initCore();
        }
        registerLifecycle();
        // SDKs start only after the user has agreed to the protocol.
        if (PrefsUtils.hasKey("sp_key_agree_protocol")) {
            StatAgentProxy.init(this, false);
            initSdks();
        } else {
            StatAgentProxy.init(this, true);
            IntentFilter filter = new IntentFilter("com.qihoo.huabao.action.GXB_INIT");
            // An existing receiver instance is reused rather than replaced.
            if (gxbInitReceiver == null) {
                gxbInitReceiver = new GxbInitBroadcastReceiver(this);
            }
            registerReceiver(gxbInitReceiver, filter, "com.qihoo.huabao.permission.GXB_INIT", null);
        }
    }
}
