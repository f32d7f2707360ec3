/*
 * A transparent trampoline activity that opens when a vivo notification is tapped: onCreate reads
 * the "KEY_JSON" extra, builds a clicked-notification PushMessageModel from it, and finishes at
 * once without showing any UI. The model goes through PushMessageVerifier. Only a model that
 * passes is normalized, handed to PushMessageManager, and then used to open the page, component or
 * web address that the "vivo_notify_effect" value selects. Every failure is reported to
 * QDasManager and swallowed, so the activity always reaches finish().
 */
package com.lanvavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.utils.JsonUtil;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.qihoo.qdas.QDasManager;

import push.verify.PushMessageVerifier;

import org.json.JSONObject;

public class LanvaVanActivity extends Activity {

    private static final String TAG = LanvaVanActivity.class.getSimpleName();


    private void getDataFromNotification() {
        LogUtils.d(TAG, "vivo_push getDataFromNotification");
        try {
            Intent intent = getIntent();
            if (intent == null) {
                LogUtils.d(TAG, "vivo_push intent == null");
                return;
            }

            // The model is fixed up front as a vivo click event with passThrough 0, and the
            // payload fields are filled in afterwards.
            PushMessageModel messageModel = new PushMessageModel();
            messageModel.messageSource = "vivo";
            messageModel.messageType = "key_notification_clicked";
            messageModel.passThrough = 0;
            String keyJsonOrigValue;
            String keyJsonValue;
            keyJsonOrigValue = intent.getStringExtra("KEY_JSON");
            LogUtils.d(TAG, "vivo_push KEY_JSON=" + keyJsonOrigValue);
            // The cleaned key string is worked out before the emptiness check, and it is used only
            // to extract jumpData.
            keyJsonValue = JsonUtil.dealKeyString(keyJsonOrigValue);
            // A missing or empty extra ends processing here, so nothing is sent and nothing is
            // opened.
            if (TextUtils.isEmpty(keyJsonOrigValue)) {
                LogUtils.d(TAG, "vivo_push keyJsonValue == null");
                return;
            }

            // Declared outside the inner try so the value survives a parse failure and reaches
            // openNotificationLaterAction; it stays null when the new-QS path is off, and then no
            // launch action runs.
            String notifyEffect = null;
            // A parse error is reported but not rethrown, so a partly filled model still goes on
            // to verification.
            try {
                JSONObject keyJsonObject = JsonUtil.dealKeyJson(keyJsonOrigValue);
                messageModel.messageId = keyJsonObject.optString("message_id");
                messageModel.title = keyJsonObject.optString("title");
                messageModel.description = keyJsonObject.optString("description");
                messageModel.oldJumpData = keyJsonObject.optString("jump_data");
                messageModel.jumpData = JsonUtil.getJumpData(keyJsonValue);


                if (PushClientConfig.isSupportNewQs()) {
                    notifyEffect = keyJsonObject.optString("vivo_notify_effect");
                    if (TextUtils.equals(notifyEffect, "1")) {
                        messageModel.laterAction = 1;  //打开启动页面
                    } else if (TextUtils.equals(notifyEffect, "2")) {
                        messageModel.laterAction = 2;  //打开应用组件
                    } else if (TextUtils.equals(notifyEffect, "3")) {
                        messageModel.laterAction = 3;  //打开系统浏览器
                    }
                    // jumpTo is chosen by laterAction: 2 takes "vivo_intent_uri", 3 takes
                    // "vivo_web_uri", and 1 or an unknown effect leaves jumpTo unset.
                    if (messageModel.laterAction == 2) {
                        messageModel.jumpTo = keyJsonObject.optString("vivo_intent_uri");
                    } else if (messageModel.laterAction == 3) {
                        messageModel.jumpTo = keyJsonObject.optString("vivo_web_uri");
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                QDasManager.onError(this, e, "error_oppo");
            }

            // Verification gates everything below: a rejected model is neither dispatched nor
            // opened.
            boolean verify = PushMessageVerifier.verifyPushMessage(messageModel);
            LogUtils.d(TAG, "验签 verify =" + verify);
            if (!verify) {
                return;
            }

            // Normalization happens only after verification, so the verifier sees the raw jump
            // data.
            String jumpDataOrig = messageModel.jumpData;
            messageModel.jumpData = PushMessageVerifier.normalize(jumpDataOrig);
            // The message is dispatched before the target is opened, so listeners get the click
            // even if opening later does nothing.
            PushMessageManager.getInstance().sendMessage(getApplicationContext(), messageModel);
            openNotificationLaterAction(notifyEffect, messageModel);
        } catch (Throwable e) {
            QDasManager.onError(this, e, "error_oppo");
        }
    }


    /**
     * Dispatches on the raw notifyEffect string, not on laterAction, and does nothing for null or
     * unknown values. For "2", a component such as "com.example/.Main" becomes
     * "intent:#Intent;component=com.example/.Main;end". An empty jumpTo aborts both the "2" and
     * "3" branches.
     */
    private void openNotificationLaterAction(String notifyEffect, PushMessageModel messageModel) {
        if (messageModel == null) {
            return;
        }
        if (TextUtils.equals(notifyEffect, "1")) {
            NotificationUtil.openApp(getApplicationContext(), messageModel);
        } else if (TextUtils.equals(notifyEffect, "2")) {
            String intentJumpTo = messageModel.jumpTo;
            if (TextUtils.isEmpty(intentJumpTo)) {
                return;
            }
            intentJumpTo = "intent:#Intent;component=" + intentJumpTo + ";end";
            messageModel.jumpTo = intentJumpTo;
            NotificationUtil.openAppActivityWithUri(getApplicationContext(), messageModel);
        } else if (TextUtils.equals(notifyEffect, "3")) {
            String webJumpTo = messageModel.jumpTo;
            if (TextUtils.isEmpty(webJumpTo)) {
                return;
            }
            messageModel.jumpTo = webJumpTo;
            NotificationUtil.openSystemWeb(getApplicationContext(), messageModel);
        }
    }

    private void showModel(PushMessageModel messageModel) {
        StringBuffer buffer = new StringBuffer("消息数据：\n");
        buffer.append(messageModel.messageId + "\n");
        buffer.append(messageModel.title + "\n");
        buffer.append(messageModel + "\n");
        buffer.append(messageModel.description + "\n");
        Toast.makeText(this, buffer.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromNotification();
        // Finishing straight after processing keeps this activity off the screen and out of the
        // back stack.
        finish();
    }


}
