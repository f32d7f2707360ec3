/*
 * Builds the outgoing protocol messages as version-5 PushMessage objects, where the op code picks
 * the kind: 0 for heartbeat, 2 for login, 4 for ack, 16 for device token and 17 for session.
 * Register and login share one path. createRegisterMessage picks a timeout and hands off to
 * createLoginMessage, which fills device, network and vendor headers using the AppContext context.
 * Login and device-token messages share one brand rule: they report the literal GOOGLE instead of
 * Build.BRAND when both the stored preference and the factory check agree.
 */
package push.message2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.manufacturer.AbstractPushManager;
import com.qihoo.manufacturer.PushMangerFactory;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.stack.config.StackConfig;

import push.config.PushConfig;
import push.register.RegisterInfo;

public class MessageBuilder {
    public static final String TAG = "b";

    public MessageBuilder() {}

    /**
     * Op 0 makes PushMessage.encode emit only the version and op, a four-byte frame with no
     * headers.
     */
    public static PushMessage createHeartbeatMessage() {
        return new PushMessage((short) 5, 0);
    }

    public static PushMessage createRegisterMessage(RegisterInfo registerInfo, PushConfig config) {
        // The stack-wide session timeout is only the fallback. A non-null config replaces it with
        // its heartbeat timeout, and either value is divided by 1000 before it becomes the t
        // header.
        String transSessionTimout =
                String.valueOf(StackConfig.getInstance().getSessionTimeout() / 1000);
        if (config != null) {
            transSessionTimout = String.valueOf(config.getHeartbeatTimeout() / 1000);
        }

        return createLoginMessage(registerInfo.getRegisterId(), registerInfo.getAppId(),
                String.valueOf(transSessionTimout));
    }

    public static PushMessage createSessionMessage(String session) {
        PushMessage message = new PushMessage((short) 5, 17);
        message.setHeader("sa", session);
        return message;
    }

    public static PushMessage createLoginMessage(String registerId, String appId, String transSessionTimeout) {
        String brand = Build.BRAND;
        // Both checks must hold for the brand override; if either is false, the device's own brand
        // is kept.
        if (SharePreferenceUtils.getInstance(AppContext.getContext()).getSupportFCMPush()
                && PushMangerFactory.isUseFCM(AppContext.getContext())) {
            brand = "GOOGLE";
        }
        PushMessage message = new PushMessage((short) 5, 2);
        // The u header joins the two ids with an at sign, so register id 42 and app id 7 give
        // 42@7.
        message.setHeader("u", registerId + "@" + appId);
        LogUtils.d(TAG, "u:" + registerId + "@" + appId);
        // aid and oaid go through putHeader, which drops them when empty. The other headers use
        // setHeader, which stores the value whatever it is.
        message.putHeader("aid", AndroidUtils.getAndroidId(AppContext.getContext()));
        LogUtils.d(TAG, "aid:" + AndroidUtils.getAndroidId(AppContext.getContext()));
        message.putHeader("oaid", SharePreferenceUtils.getInstance(AppContext.getContext()).getSharedPreKeyOaid());
        LogUtils.d(TAG, "oaid:" + SharePreferenceUtils.getInstance(AppContext.getContext()).getSharedPreKeyOaid());
        message.setHeader("ts", String.valueOf(System.currentTimeMillis()));
        LogUtils.d(TAG, "ts:" + String.valueOf(System.currentTimeMillis()));
        message.setHeader("t", transSessionTimeout);
        LogUtils.d(TAG, "t:" + transSessionTimeout);
        message.setHeader("di", AndroidUtils.getDeviceInfo());
        LogUtils.d(TAG, "di:" + AndroidUtils.getDeviceInfo());
        message.setHeader("dv", "" + AndroidUtils.getManufactureSdkVersionCode(AppContext.getContext()));
        LogUtils.d(TAG, "dv:" + AndroidUtils.getManufactureSdkVersionCode(AppContext.getContext()));
        message.setHeader("db", brand);
        LogUtils.d(TAG, "db:" + brand);
        message.setHeader("net", "" + AndroidUtils.getDetailNetworkTypeCode(AppContext.getContext()));
        LogUtils.d(TAG, "net:" + AndroidUtils.getDetailNetworkTypeCode(AppContext.getContext()));
        message.setHeader("issup", "" + AndroidUtils.isSupportManufacturerPushService(AppContext.getContext()));
        LogUtils.d(TAG, "issup:" + AndroidUtils.isSupportManufacturerPushService(AppContext.getContext()));
        String pushVersion = getPushVersion(AppContext.getContext());
        // pushVersion is sent only when a vendor version name exists, since getPushVersion returns
        // an empty string otherwise.
        if (!TextUtils.isEmpty(pushVersion)) {
            message.setHeader("pushVersion", pushVersion);
        }
        LogUtils.d(TAG, "pushVersion=" + getPushVersion(AppContext.getContext()));
        return message;
    }

    public static String getPushVersion(Context context) {
        AbstractPushManager mManufacturerPusher = null;
        // Without vendor push support no manager is fetched, and a null manager from the factory
        // also yields the empty string.
        if (AndroidUtils.isSupportManufacturerPushService(context)) {
            mManufacturerPusher = PushMangerFactory.getManufacturerPushManager(context);
        }
        return (mManufacturerPusher == null) ? "" : mManufacturerPusher.getVersionName(context);
    }

    public static PushMessage createDeviceTokenMessage(String deviceToken) {
        PushMessage message = new PushMessage((short) 5, 16);
        String brand = Build.BRAND;
        LogUtils.d(TAG, "buildManufacturerDeviceTokenMessage:" + deviceToken);
        if (SharePreferenceUtils.getInstance(AppContext.getContext()).getSupportFCMPush()
                && PushMangerFactory.isUseFCM(AppContext.getContext())) {
            brand = "GOOGLE";
            LogUtils.d(TAG, "brand:" + brand);
        }
        // Unlike login, no timeout or identity headers are sent; only the token, brand and vendor
        // SDK version travel with op 16.
        message.setHeader("dt", deviceToken);
        message.setHeader("db", brand);
        message.setHeader("dv", "" + AndroidUtils.getManufactureSdkVersionCode(AppContext.getContext()));
        return message;
    }

    public static PushMessage createAckMessage(String id) {
        PushMessage message = new PushMessage((short) 5, 4);
        // Op 4 carries the given id as its only added header.
        message.setHeader("ack", id);
        return message;
    }
}
