/*
 * Adapts HMS Push to the AbstractPushManager interface and offers static checks for whether a
 * device can use it. checkHWDevice combines three probes: the build brand, the version code of the
 * "com.huawei.hwid" package, and the EMUI API level read from a system property by reflection.
 * Token lookup, push on/off and registration go through HmsInstanceId and HmsMessaging. Errors in
 * lookups are reported to QDasManager and turned into 0 or "" instead of being thrown.
 * Unregistering, silent time and permission requests do nothing here, and the HuaweiApiClient
 * callbacks only log.
 */
package com.beltavik;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.push.HmsMessaging;
import com.qihoo.manufacturer.AbstractPushManager;
import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.qdas.QDasManager;

import java.lang.reflect.Method;

import repack.huawei.config.ConfigStore;
import repack.huawei.tasks.core.OnCompleteListener;
import repack.huawei.tasks.core.Task;

public class BeltaVikManager implements AbstractPushManager,HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {

    private static final String TAG = "BeltaVikManager";
    /**
     * Read once at class load; isHwDevice lowercases it on each call.
     */
    private static final String BRAND = Build.BRAND;
    /**
     * Stored in lowercase so isHwDevice can match brands regardless of case.
     */
    public static final String HUAWEI = "Huawei".toLowerCase();
    public static final String HONOR = "honor".toLowerCase();

    /**
     * The context is not kept; each method takes its own.
     */
    public BeltaVikManager(Context context) {

    }

    @Override
    public void onConnected() {
        LogUtils.d(TAG, "hms push connected");
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogUtils.d(TAG, "hms connect failed");
    }

    public static boolean checkHWDevice(Context context) {
        // All three must hold: brand Huawei or Honor, package version code at least 20401300, and
        // API level above 9. A missing package or property yields 0 and so fails the check.
        return isHwDevice() && getVersionCode(context) >= 20401300 && getApiLevel() > 9;
    }

    public static int getApiLevel() {
        int ret = 0;
        try {
            // SystemProperties is not public API, so it is reached by reflection. A missing
            // property comes back as an empty string, Integer.parseInt throws, and the catch
            // leaves ret at 0.
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method m = systemProperties.getDeclaredMethod("get", String.class);
            String result = (String) m.invoke(systemProperties, new Object[]{"ro.build.hw_emui_api_level"});
            ret = Integer.parseInt(result);
        } catch (Throwable e) {
            QDasManager.onError(AppContext.getContext(), e, "error_huawei");
        }
        return ret;
    }

    public static int getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // A missing package throws NameNotFoundException, which is reported and gives 0.
            PackageInfo info = pm.getPackageInfo("com.huawei.hwid", 0);
            if (info != null) {
                LogUtils.d(TAG, "hms versionCode is " + info.versionCode);
                return info.versionCode;
            }
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_huawei");
        }
        return 0;
    }

    public static boolean isHwDevice() {
        // For example, BRAND "HONOR" lowercases to "honor" and matches; any other brand returns
        // false.
        if (TextUtils.equals(HUAWEI, BRAND.toLowerCase()) || TextUtils.equals(HONOR, BRAND.toLowerCase())) {
            LogUtils.d(TAG, "hms isHwDevice is true");
            return true;
        } else {
            LogUtils.d(TAG, "hms isHwDevice is false");
            return false;
        }
    }

    @Override
    public String getToken(Context mContext) {
        try {
            // The app id comes from the "client/app_id" entry of ConfigStore and is used with the
            // "HCM" scope. Any failure returns "", so callers see an empty token rather than an
            // exception.
            String appId = new ConfigStore().load(mContext).getString("client/app_id");
            LogUtils.i("dev","appid = "+appId);
            return HmsInstanceId.getInstance(mContext).getToken(appId, "HCM");
        } catch (Throwable e) {
            QDasManager.onError(mContext, e, "error_huawei");
            return "";
        }
    }

    @Override
    public String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Same package lookup as getVersionCode, but returns versionName, or "" when the
            // package is missing.
            PackageInfo info = pm.getPackageInfo("com.huawei.hwid", 0);
            if (info != null) {
                LogUtils.d(TAG, "hms versionCode is " + info.versionCode);
                return info.versionName;
            }
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_huawei");
        }
        return "";
    }

    @Override
    public void register(Context mContext) {
        LogUtils.d(LogUtils.TAG, "华为注册");
        // Registration only turns on auto-init. The token arrives later through
        // BeltaVikService.onNewToken.
        HmsMessaging.getInstance(mContext).setAutoInitEnabled(true);
    }

    @Override
    public void unregister(Context context) {

    }

    @Override
    public void setSilentTime(Context context, int beginHour, int endHour) {

    }

    @Override
    public void requestNotificationPermission() {

    }

    @Override
    public void turnOffPush(Context context) {
        // turnOffPush returns at once; the outcome arrives later on the listener and is only
        // logged, so callers get no success or failure back.
        Task<Void> task = HmsMessaging.getInstance(context).turnOffPush();
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i(TAG, "huawei turnOffPush Complete");
                } else {
                    Log.e(TAG, "huawei turnOffPush failed: ret=" + task.getException().getMessage());
                }
            }
        });
    }

    @Override
    public void turnOnPush(Context context) {
        // Same asynchronous pattern as turnOffPush, enabling delivery instead of disabling it.
        Task<Void> task = HmsMessaging.getInstance(context).turnOnPush();
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i(TAG, "huawei turnOnPush Complete");
                } else {
                    Log.e(TAG, "huawei turnOnPush failed: ret=" + task.getException().getMessage());
                }
            }
        });
    }
}
