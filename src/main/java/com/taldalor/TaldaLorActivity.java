/*
 * Handles a tap on a push notification whose data arrives as intent extras. onCreate copies the
 * extras into a PushMessageModel and hands it to PushMessageManager if PushMessageVerifier accepts
 * it. It then performs the requested follow-up action and finishes without showing any UI. The
 * click-action extra oppo_click_action_type is read twice: once to fill laterAction and jumpTo,
 * and once to choose what to open, so both steps must agree on its "0", "1" and "2" codes.
 * Throwables are reported through QDasManager under "error_oppo" rather than crashing the
 * activity.
 */
package com.taldalor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.qihoo.qdas.QDasManager;

import push.verify.PushMessageVerifier;

public class TaldaLorActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() follows immediately, so all the work, including launching the target, happens
        // synchronously inside onCreate.
        getDataFromNotification();
        finish();
    }

    private void getDataFromNotification() {
        try {
            Intent intent = getIntent();
            if (null == intent) {
                return;
            }
            PushMessageModel messageModel = new PushMessageModel();
            messageModel.messageSource = "oppo";
            messageModel.messageType = "key_notification_clicked";
            messageModel.passThrough = 0;
            messageModel.messageId = intent.getStringExtra("message_id");
            messageModel.title = intent.getStringExtra("title");
            messageModel.description = intent.getStringExtra("description");
            // The raw jump_data is also kept in oldJumpData, because jumpData is later replaced by
            // PushMessageVerifier.normalize.
            messageModel.oldJumpData = messageModel.jumpData = intent.getStringExtra("jump_data");
            LogUtils.i(LogUtils.TAG, "messageModel.jumpData=" + messageModel.jumpData);

            try {

                if (PushClientConfig.isSupportNewQs()) {

                    // Each action code maps to laterAction plus one: "0" gives 1 (open app), "1"
                    // gives 2 (open activity, jumpTo from oppo_click_action_activity), and "2"
                    // gives 3 (open web, jumpTo from oppo_click_action_url). Any other value
                    // leaves laterAction as PushMessageModel set it.
                    String laterAction = intent.getStringExtra("oppo_click_action_type");
                    if (TextUtils.equals(laterAction, "0")) {
                        messageModel.laterAction = 1;
                    } else if (TextUtils.equals(laterAction, "1")) {
                        messageModel.laterAction = 2;
                    } else if (TextUtils.equals(laterAction, "2")) {
                        messageModel.laterAction = 3;
                    }
                    if (messageModel.laterAction == 2) {
                        String jumpTo = intent.getStringExtra("oppo_click_action_activity");
                        messageModel.jumpTo = jumpTo;
                    } else if (messageModel.laterAction == 3) {
                        String jumpTo = intent.getStringExtra("oppo_click_action_url");
                        messageModel.jumpTo = jumpTo;
                    }
                }
            } catch (Throwable t) {
                // A failure while decoding the action is logged and processing continues, so the
                // message is still verified and forwarded.
                QDasManager.onError(this, t, "error_oppo");
            }

            //验签
            boolean isImi = PushMessageVerifier.verifySorted(messageModel);
            // Verification runs after laterAction and jumpTo are filled; a rejected message is
            // neither forwarded nor opened.
            if (!isImi) {
                return;
            }

            // normalize runs only after verification, so the verifier sees the raw jumpData while
            // PushMessageManager receives the normalized form.
            messageModel.jumpData = PushMessageVerifier.normalize(messageModel.jumpData);

            PushMessageManager.getInstance().sendMessage(getApplicationContext(), messageModel);

            //根据操作类型判断 启动应用、启动特定页面、打开网页
            openNotificationLaterAction(intent, messageModel);
        } catch (Throwable t) {
            QDasManager.onError(this, t, "error_oppo");
        }
    }

    /**
     * Re-reads oppo_click_action_type instead of using laterAction, so it acts even when
     * isSupportNewQs() was false. In that case jumpTo was not assigned above, and the activity and
     * web branches open nothing when it is empty.
     */
    private void openNotificationLaterAction(Intent intent, PushMessageModel messageModel) {
        if (null == intent) {
            return;
        }
        if (null == messageModel) {
            return;
        }
        String laterAction = intent.getStringExtra("oppo_click_action_type");
        if (TextUtils.equals(laterAction, "0")) {
            NotificationUtil.openApp(getApplicationContext(), messageModel);
        } else if (TextUtils.equals(laterAction, "1")) {
            String jumpTo = messageModel.jumpTo;
            if (TextUtils.isEmpty(jumpTo)) {
                return;
            }
            // jumpTo must be in package/class form, such as "com.example/com.example.Main". The
            // parsed component is turned into an intent: URI that replaces jumpTo, because
            // openAppActivityWithUri reads the target from there.
            ComponentName component = ComponentName.unflattenFromString(jumpTo);
            // A string without a slash makes unflattenFromString return null, and the click then
            // opens nothing.
            if (component == null) {
                return;
            }
            jumpTo = new Intent().setComponent(component).toUri(Intent.URI_INTENT_SCHEME);
            messageModel.jumpTo = jumpTo;
            NotificationUtil.openAppActivityWithUri(getApplicationContext(), messageModel);
        } else if (TextUtils.equals(laterAction, "2")) {
            String jumpTo = messageModel.jumpTo;
            if (TextUtils.isEmpty(jumpTo)) {
                return;
            }
            messageModel.jumpTo = jumpTo;
            NotificationUtil.openSystemWeb(getApplicationContext(), messageModel);
        }
    }
}
