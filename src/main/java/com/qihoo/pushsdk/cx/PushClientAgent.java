/*
 * Starts, restarts and stops push delivery for the host app through a lazily created singleton.
 * Both start overloads resolve an app key and a device id, then check them and, unless open-API
 * mode is on, an app secret. They then either start PushService or hand the pair to a
 * CheckInterface, and finally register and enable the manufacturer channel and sync push status.
 * replaceAppId stops the service, stores the new key and starts again. Alias commands share one
 * five-second throttle, and the remaining setters only record flags and URLs through
 * SharePreferenceUtils.
 */
package com.qihoo.pushsdk.cx;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushManufactureManager;
import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;
import com.qihoo360.ld.sdk.DeviceIdCallback;
import com.qihoo360.ld.sdk.DeviceIdInfo;
import com.qihoo360.ld.sdk.LDSdk;

import push.ipc.CheckInterface;
import app.push.PushStatusHelper;

public class PushClientAgent {
    private static final String TAG = PushClientAgent.class.getSimpleName();
    public static final String APP_KEY = "APP_KEY";
    public static final String APP_SECRET = "APP_SECRET";
    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static PushClientAgent instance;
    /**
     * Time in milliseconds of the last accepted alias command, shared by setAlias and unsetAlias;
     * starting at 0 lets the first command through because the elapsed time is far above 5000.
     */
    private Long time = 0L;
    /**
     * Starts true and changes only through setNeedRestart; this class never reads it itself.
     */
    private boolean needRestart = true;

    public static PushClientAgent getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock keeps two racing first callers from creating two instances.
        if (instance == null) {
            synchronized (PushClientAgent.class) {
                if (instance == null) {
                    instance = new PushClientAgent();
                }
            }
        }
        return instance;
    }

    /**
     * 获取LdSdk的返回结果, 并保存OAID
     *
     * @param context
     */
    public void getLdSdkResult(Context context) {
        // The OAID arrives through this callback; a null info or empty id stores nothing, so any
        // OAID saved earlier stays in place.
        LDSdk.getOAID(new DeviceIdCallback() {
            @Override
            public void onValue(DeviceIdInfo info) {
                if (info != null) {
                    String oaid = info.getOAID();

                    if (!TextUtils.isEmpty(oaid)) {
                        SharePreferenceUtils.getInstance(context).setSharedPreKeyOaid(oaid);
                    }
                }
            }
        });
    }

    public boolean getNeedRestart() {
        return this.needRestart;
    }

    public void activeStatistics(Context context) {
    }

    /**
     * The push service is stopped before any check, so when appId or the resolved id is empty the
     * exception is thrown with push already stopped.
     */
    public void replaceAppId(Context context, String appId) throws Exception {
        QDasManager.init(context.getApplicationContext());
        PushService.stopPush(context.getApplicationContext());

        // Same fallback as start: the configured user id, else the device-derived id from
        // getDeviceM2.
        String devideId = PushClientConfig.getUserId();
        if (TextUtils.isEmpty(devideId)) {
            devideId = AndroidUtils.getDeviceM2(context);
        }

        if (TextUtils.isEmpty(appId)) {
            throw new Exception("APP_KEY is Empty");
        }

        if (TextUtils.isEmpty(devideId)) {
            throw new Exception("userId is Empty");
        }

        AppContext.setContext(context);
        // Storing the key makes later start(context) calls use it, because start prefers the
        // stored key over the manifest one.
        SharePreferenceUtils.getInstance(context.getApplicationContext()).setAppKey(appId);
        PushService.startPush(context.getApplicationContext(), appId, devideId);

        // The manufacturer channel is resolved, registered and switched on in this order, the same
        // as in both start overloads.
        PushManufactureManager.getInstance().getPushManufacturer(context.getApplicationContext());
        PushManufactureManager.getInstance().register(context.getApplicationContext());
        PushManufactureManager.getInstance().turnOnPush(context.getApplicationContext());

        PushStatusHelper.getInstance().syncPushStatus(context.getApplicationContext());
    }

    /**
     * Start SDK and the push service.
     *
     * @param context
     * @throws Exception
     */

    public void start(Context context) throws Exception {
        if (context == null) {
            throw new Exception("Context is Empty");
        }

        QDasManager.init(context.getApplicationContext());

        // Reads the APP_KEY manifest meta-data.
        String appKey = AndroidUtils.getMetaData(context, APP_KEY);
        // a stored app key overrides the manifest one
        String appKey2 = SharePreferenceUtils.getInstance(context.getApplicationContext()).getAppKey();
        if (!appKey2.equals("")) {
            appKey = appKey2;
        }
        // Last fallback, for example with no stored key and no manifest key, after
        // setProductId("p1") the key becomes "p1".
        if (TextUtils.isEmpty(appKey)) {
            appKey = PushClientConfig.getProductId();
        }
        String deviceId = PushClientConfig.getUserId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AndroidUtils.getDeviceM2(context);
        }

        // The context and the OAID request come before the validation below, so the OAID is still
        // requested when start goes on to throw.
        AppContext.setContext(context);
        //申请OaId
        getLdSdkResult(context);

        if (TextUtils.isEmpty(appKey)) {
            throw new Exception("APP_KEY is Empty");
        }

        if (TextUtils.isEmpty(deviceId)) {
            throw new Exception("userId is Empty");
        }

        // The secret is required only when open-API support is off; getAppSecret returns a value
        // set in code before falling back to the manifest.
        if (!PushClientConfig.isSupportOpenApi(context)) {
            String appSecret = PushClientConfig.getAppSecret(context);
            if (TextUtils.isEmpty(appSecret)) {
                throw new Exception("APP_SECRET is Empty");
            }
        }

        PushService.startPush(context, appKey, deviceId);

        PushManufactureManager.getInstance().getPushManufacturer(context.getApplicationContext());
        PushManufactureManager.getInstance().register(context.getApplicationContext());
        PushManufactureManager.getInstance().turnOnPush(context.getApplicationContext());

        PushStatusHelper.getInstance().syncPushStatus(context.getApplicationContext());
    }

    /**
     * Start SDK, handing the app key and user id to the given checkInterface
     * instead of starting the push service.
     *
     * @param context
     * @param checkInterface
     * @throws Exception
     */

    public void start(Context context, CheckInterface checkInterface) throws Exception {
        if (context == null) {
            throw new Exception("Context is Empty");
        }

        // A null checkInterface makes this overload behave exactly like start(context), including
        // starting PushService.
        if (checkInterface == null) {
            start(context);
            return;
        }

        // Unlike start(context), this path neither sets AppContext nor requests the OAID.
        QDasManager.init(context.getApplicationContext());

        String appKey = AndroidUtils.getMetaData(context, APP_KEY);
        // a stored app key overrides the manifest one
        String appKey2 = SharePreferenceUtils.getInstance(context.getApplicationContext()).getAppKey();
        if (!appKey2.equals("")) {
            appKey = appKey2;
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = PushClientConfig.getProductId();
        }
        String deviceId = PushClientConfig.getUserId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AndroidUtils.getDeviceM2(context);
        }

        if (TextUtils.isEmpty(appKey)) {
            throw new Exception("APP_KEY is Empty");
        }

        if (TextUtils.isEmpty(deviceId)) {
            throw new Exception("userId is Empty");
        }

        if (!PushClientConfig.isSupportOpenApi(context)) {
            String appSecret = PushClientConfig.getAppSecret(context);
            if (TextUtils.isEmpty(appSecret)) {
                throw new Exception("APP_SECRET is Empty");
            }
        }

        // The resolved key and id go to the callback instead of PushService.startPush, while the
        // manufacturer registration below still runs.
        checkInterface.notifyCheck(appKey, deviceId);

        PushManufactureManager.getInstance().getPushManufacturer(context.getApplicationContext());
        PushManufactureManager.getInstance().register(context.getApplicationContext());
        PushManufactureManager.getInstance().turnOnPush(context.getApplicationContext());

        PushStatusHelper.getInstance().syncPushStatus(context.getApplicationContext());
    }

    /**
     * Stop the push service.
     *
     * @param context
     */

    public void stop(Context context) {
        PushService.stopPush(context.getApplicationContext());
    }

    public void setCollectImei(Context context, boolean flag) {
        SharePreferenceUtils.getInstance(context).setShareKeyCollectImei(flag);
    }

    public void setDebugLog(Context context, boolean flag) {
        SharePreferenceUtils.getInstance(context).setShareKeyDebugLog(flag);
    }

    public void setCloseThirdParty(Context context, boolean flag) {
        SharePreferenceUtils.getInstance(context).setCloseThird(flag);
    }

    public void setSupportFCMPush(Context context, boolean flag) {
        SharePreferenceUtils.getInstance(context).setSupportFCMPush(flag);
    }

    public void setDispatcherUrl(Context context, String url) {
        SharePreferenceUtils.getInstance(context.getApplicationContext()).setDispatcherUrl(url);
    }

    public void setQDasUrl(Context context, String statUrl, String encryptionUrl, String configUrl) {
        SharePreferenceUtils.getInstance(context.getApplicationContext()).setQDasUrl(statUrl, encryptionUrl, configUrl);
    }

    public void setNoCheckConect(Context context, boolean flag) {
        SharePreferenceUtils.getInstance(context).setNoCheckConect(flag);
    }

    /**
     * Returns false, sending nothing, for a null context, an empty alias or a call within five
     * seconds of the last accepted alias command.
     */
    public boolean setAlias(Context context, String alias) {
        if (context == null || TextUtils.isEmpty(alias)) {
            return false;
        }

        long nowTime = System.currentTimeMillis();
        // The window counts from the last accepted command, because rejected calls leave time
        // unchanged: accepted at 10000, a call at 13000 fails, a call at 15000 passes.
        if (nowTime - time < 5 * 1000) {
            return false;
        }

        time = nowTime;
        PushMessageManager.getInstance().sendCommand(context, "set_alias", alias);
        return true;
    }

    public boolean unsetAlias(Context context) {
        if (context == null) {
            return false;
        }
        long nowTime = System.currentTimeMillis();
        if (nowTime - time < 5 * 1000) {
            return false;
        }
        time = nowTime;
        // Unsetting sends an empty payload and is throttled by the same timestamp as setAlias.
        PushMessageManager.getInstance().sendCommand(context, "unset_alias", "");
        return true;
    }

    public void setNeedRestart(boolean needRestart) {
        this.needRestart = needRestart;
    }
}
