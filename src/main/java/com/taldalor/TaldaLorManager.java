/*
 * Connects the host push framework to the Heytap push SDK. The constructor resolves the app key
 * and secret and creates a notification channel. register() initializes the SDK and starts
 * registration, and the SDK reports back through the ICallBackResultService methods on this same
 * object. A successful token is stored in SharePreferenceUtils, sent as a "manufacturer_token"
 * command and forwarded as a key_on_token message through PushMessageManager. The static helpers
 * let callers check the device brand and SDK support before building a manager; they share the
 * isInit flag with register() so that checkOPPODevice does not initialize the SDK a second time.
 */
package com.taldalor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.qihoo.manufacturer.AbstractPushManager;
import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;

public class TaldaLorManager implements AbstractPushManager, ICallBackResultService {

    public static final String TAG = "TaldaLorManager";

    /**
     * Stays null when the constructor receives a null context; onRegister then skips storing and
     * forwarding the token.
     */
    private Context context;
    private String taldaLorAppKey = "";
    private String taldaLorAppSecret = "";

    private static final String OPPO = "OPPO".toLowerCase();
    private static final String BRAND = android.os.Build.BRAND;
    /**
     * Static, so it is shared by every instance and the static checks; it is set by register() and
     * checkOPPODevice().
     */
    private static boolean isInit = false;

    public TaldaLorManager(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        try {
            // Config values take priority and manifest meta-data is only a fallback. replace
            // strips every "OPPO_" occurrence, so "OPPO_123" becomes "123".
            taldaLorAppKey = PushClientConfig.getOppoAppKey();
            if (TextUtils.isEmpty(taldaLorAppKey)) {
                taldaLorAppKey = AndroidUtils.getMetaData(context, "TALDALOR_APPKEY");
                // If getMetaData returns null, replace throws and the catch reports it, which also
                // skips the secret lookup and createChannel.
                taldaLorAppKey = taldaLorAppKey.replace("OPPO_", "");
            }
            taldaLorAppSecret = PushClientConfig.getOppoAppSecret();
            if (TextUtils.isEmpty(taldaLorAppSecret)) {
                taldaLorAppSecret = AndroidUtils.getMetaData(context, "TALDALOR_APPSECRET");
                taldaLorAppSecret = taldaLorAppSecret.replace("OPPO_", "");
            }
            createChannel(context);
        } catch (Throwable t) {
            QDasManager.onError(context, t, "error_oppo");
        }
    }

    @Override
    public void register(Context context) {
        isInit = true;
        // The SDK is initialized on every call, before the key checks, so it is set up even when
        // registration is skipped for a missing key or secret or an unsupported device.
        HeytapPushManager.init(context, false);
        if (TextUtils.isEmpty(taldaLorAppKey) || TextUtils.isEmpty(taldaLorAppSecret)) {
            return;
        }
        if (!HeytapPushManager.isSupportPush(context)) {
            return;
        }
        // Passing this makes onRegister and the other callback methods below receive the
        // registration outcome.
        HeytapPushManager.register(context, taldaLorAppKey, taldaLorAppSecret, this);
    }

    @Override
    public void turnOffPush(Context context) {
        if (context == null) {
            return;
        }
        HeytapPushManager.pausePush();
    }

    @Override
    public void turnOnPush(Context context) {
        if (context == null) {
            return;
        }
        HeytapPushManager.resumePush();
    }

    @Override
    public void unregister(Context context) {
        HeytapPushManager.unRegister();
    }

    @Override
    public String getToken(Context context) {
        // Returns null because the token arrives asynchronously in onRegister, which stores it
        // through SharePreferenceUtils.
        return null;
    }

    @Override
    public void setSilentTime(Context context, int startHour, int endHour) {

    }

    @Override
    public void requestNotificationPermission() {
        HeytapPushManager.requestNotificationPermission();
    }

    public static boolean checkOPPODevice(Context context) {
        if (isOPPODevice()) {
            // isInit stops this check from calling init again after register() or an earlier
            // check; it does not guard register(), which initializes on every call.
            if (!isInit) {
                isInit = true;
                HeytapPushManager.init(context, false);
            }
            if (HeytapPushManager.isSupportPush(context)) {
                // OPPO 开放 push 能力
                return true;
            }
        }
        return false;
    }


    public static boolean isOPPODevice() {
        // Both sides are lower-cased, so a BRAND of "OPPO" or "Oppo" matches.
        if (TextUtils.equals(OPPO, BRAND.toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * 创建一个通知渠道
     */
    private void createChannel(Context context) {
        try {
            // NotificationChannel exists only from API level 26; older versions create no channel.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel mNotificationChannel = new NotificationChannel("ID", "Channel", NotificationManager.IMPORTANCE_DEFAULT);

                mNotificationManager.createNotificationChannel(mNotificationChannel);
            }
        } catch (Throwable t) {
            QDasManager.onError(context, t, "error_oppo");
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns the version code that onRegister saved on a successful registration, or 0 if
            // reading the preference throws.
            return SharePreferenceUtils.getInstance(context).getOppoPushVersionCode();
        } catch (Throwable t) {
            QDasManager.onError(context, t, "error_oppo");
        }
        return 0;
    }

    @Override
    public String getVersionName(Context context) {
        return HeytapPushManager.getPushVersionName();
    }

    @Override
    public void onRegister(int code, String token) {
        // A code of 0 means success; on failure the second argument is logged as a message rather
        // than treated as a token.
        if (code == 0) {
            LogUtils.d(TAG, "oppo register succeed" + " registerId:" + token);
            if (context != null && !TextUtils.isEmpty(token)) {
                // The SDK version is stored alongside the token, so getVersionCode reflects the
                // SDK that issued it.
                int versionCode = HeytapPushManager.getPushVersionCode();
                SharePreferenceUtils.getInstance(context).setOppoPushVersionCode(versionCode);
                // Nothing is stored or forwarded for an empty token or a missing context, even
                // when the code is 0.
                PushMessageManager.getInstance().sendCommand(context, "manufacturer_token", token);
                SharePreferenceUtils.getInstance(context).setManufacturerDeviceToken(token);
                PushMessageModel messageModel = new PushMessageModel();
                messageModel.messageSource = "oppo";
                messageModel.messageType = "key_on_token";
                messageModel.token = token;
                PushMessageManager.getInstance().sendMessage(context, messageModel);
            }
        } else {
            LogUtils.d(TAG, "oppo register failed" + " code=" + code + " msg=" + token);
        }
    }

    @Override
    public void onUnRegister(int code) {

    }

    @Override
    public void onGetPushStatus(int code, int status) {

    }

    @Override
    public void onGetNotificationStatus(int code, int status) {

    }

    @Override
    public void onSetPushTime(int code, String dataStr) {

    }

    @Override
    public void onError(int code, String msg) {

    }
}
