/*
 * Adapts the vivo PushClient SDK to the AbstractPushManager interface. register initializes the
 * client, and turnOnPush enables push; its asynchronous callback fetches the registration id and
 * spreads it to PushMessageManager, as a "manufacturer_token" command and a "key_on_token"
 * message, and to SharePreferenceUtils. The static helpers detect a vivo device by brand and look
 * up the installed "com.vivo.pushservice" package's version.
 */
package com.lanvavan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.manufacturer.AbstractPushManager;
import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

public class LanvaVanManager implements AbstractPushManager {

    /**
     * The lowercase "vivo" serves both as the messageSource tag and as the brand string that
     * isVIVODevice compares against.
     */
    private static final String VIVO = "VIVO".toLowerCase();
    /**
     * Build.BRAND is read once, when the class loads.
     */
    private static final String BRAND = Build.BRAND;
    private static final String TAG = "LanvaVanManager";

    /**
     * The context is not kept; construction only logs.
     */
    public LanvaVanManager(Context context) {
        LogUtils.i("vivo", "vivo LanvaVanManager初始化");
    }

    @Override
    public void register(Context context) {
        // An initialization failure is logged and swallowed, so register returns normally either
        // way.
        try {
            PushClient.getInstance(context.getApplicationContext()).initialize();
            LogUtils.i("vivo", "vivo register(Context context)");
        } catch (VivoPushException e) {
            LogUtils.i("vivo", "vivo register(Context context)" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void requestNotificationPermission() {

    }

    @Override
    public void unregister(Context context) {

    }

    @Override
    public void setSilentTime(Context context, int startHour, int endHour) {

    }

    @Override
    public void turnOffPush(Context context) {
        PushClient.getInstance(context.getApplicationContext()).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                LogUtils.d(TAG, "turnOffPushResult:" + state);
            }
        });
    }

    @Override
    public void turnOnPush(final Context context) {
        LogUtils.i("vivo", "turnOnPush");
        // The token arrives only inside this callback, after turnOnPush has already returned.
        PushClient.getInstance(context.getApplicationContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                LogUtils.d(TAG, "vivo turnOnPushResult:" + state);

                String token = null;
                // Only state 0 leads to a token lookup; every other state is just logged.
                if (state == 0) {
                    try {
                        token = PushClient.getInstance(context.getApplicationContext()).getRegId();


                        // An empty token is skipped entirely. Otherwise the order is: send the
                        // command, persist the token, then broadcast the "key_on_token" model.
                        if (context != null && !TextUtils.isEmpty(token)) {
                            PushMessageManager.getInstance().sendCommand(context, "manufacturer_token", token);
                            SharePreferenceUtils.getInstance(context).setManufacturerDeviceToken(token);

                            PushMessageModel messageModel = new PushMessageModel();
                            messageModel.messageSource = VIVO;
                            messageModel.messageType = "key_on_token";
                            messageModel.token = token;
                            PushMessageManager.getInstance().sendMessage(context, messageModel);
                        }
                        LogUtils.d(TAG, "vivo_push openNotificationLaterAction token=" + token);
                    } catch (Throwable e) {
                        LogUtils.d(TAG, "vivo_push openNotificationLaterAction token=" + e.getMessage());
                        QDasManager.onError(context, e, "error_vivo");
                    }
                }
            }
        });
    }

    @Override
    public String getToken(Context context) {
        // The client is queried on every call; nothing is cached here.
        return PushClient.getInstance(context.getApplicationContext()).getRegId();
    }

    @Override
    public String getVersionName(Context context) {

        PackageInfo info;
        try {
            // If the push service package is absent, getPackageInfo throws NameNotFoundException,
            // which is caught, and "" is returned.
            info = context.getPackageManager().getPackageInfo("com.vivo.pushservice", 0);
            if (info != null) {
                return info.versionName;
            }
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_vivo");
        }
        return "";
    }

    /**
     * Same lookup as getVersionName, but it returns versionCode and falls back to 0 on failure.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo("com.vivo.pushservice", 0);
            if (info != null) {
                return info.versionCode;
            }
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_vivo");
        }
        return 0;
    }

    public static boolean isVIVODevice() {
        // Both sides are lowercased, so a brand of "VIVO" or "vivo" matches.
        return TextUtils.equals(VIVO, BRAND.toLowerCase());
    }

    public static boolean checkVIVODevice(Context context) {
        // The brand check runs first, so PushClient is never touched on other brands.
        if (isVIVODevice()) {
            return PushClient.getInstance(context.getApplicationContext()).isSupport();
        } else {
            return false;
        }
    }
}
