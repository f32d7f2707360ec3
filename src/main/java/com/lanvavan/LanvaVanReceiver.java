/*
 * A vivo push receiver that extends OpenClientPushMessageReceiver. Pass-through messages are
 * delegated unchanged to the SDK base class. The private helper maps a notification's
 * "vivo_notify_effect" parameter to opening the app, an app component through an intent URI, or
 * the system browser.
 */
package com.lanvavan;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.json.JSONObject;

public class LanvaVanReceiver extends OpenClientPushMessageReceiver {
    private static final String TAG = LanvaVanReceiver.class.getSimpleName();


    /**
     * Reads the target straight from params rather than from the model, writes it into
     * messageModel.jumpTo, and hands the model to NotificationUtil.
     */
    private void openNotificationLaterAction(Context context, JSONObject params, PushMessageModel messageModel) {
        LogUtils.d(TAG, "vivo_push openNotificationLaterAction");
        // Any null argument aborts after logging which of the three was null.
        if (context == null || params == null || messageModel == null) {
            LogUtils.d(TAG, "vivo_push openNotificationLaterAction context=null?" + (context == null));
            LogUtils.d(TAG, "vivo_push openNotificationLaterAction params=null?" + (params == null));
            LogUtils.d(TAG, "vivo_push openNotificationLaterAction messageModel == null?" + (messageModel == null));
            return;
        }
        LogUtils.d(TAG, "vivo_push openNotificationLaterAction params=" + params.toString());
        String notifyEffect = params.optString("vivo_notify_effect");
        if (TextUtils.equals(notifyEffect, "1")) {
            NotificationUtil.openApp(context.getApplicationContext(), messageModel);
        } else if (TextUtils.equals(notifyEffect, "2")) {
            String intentJumpTo = params.optString("vivo_intent_uri");
            if (TextUtils.isEmpty(intentJumpTo)) {
                return;
            }
            // For example, "com.example/.Main" becomes
            // "intent:#Intent;component=com.example/.Main;end".
            intentJumpTo = "intent:#Intent;component=" + intentJumpTo + ";end";
            messageModel.jumpTo = intentJumpTo;
            NotificationUtil.openAppActivityWithUri(context.getApplicationContext(), messageModel);
        } else if (TextUtils.equals(notifyEffect, "3")) {
            String webJumpTo = params.optString("vivo_web_uri");
            if (TextUtils.isEmpty(webJumpTo)) {
                return;
            }
            messageModel.jumpTo = webJumpTo;
            NotificationUtil.openSystemWeb(context.getApplicationContext(), messageModel);
        }
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage msg) {
        // Pass-through messages get no handling beyond the base class.
        super.onTransmissionMessage(context, msg);
    }
}
