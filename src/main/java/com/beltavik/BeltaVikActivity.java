/*
 * Turns a tapped HMS notification into a PushMessageModel, checks it, passes it on, then opens
 * whatever the notification's effect asks for. onCreate runs getDataFromNotification and then
 * finishes at once, so the activity never shows a screen of its own. getDataFromNotification
 * parses the "KEY_JSON" extra and fills the model. It passes the model to PushMessageVerifier, and
 * only on success sends it to PushMessageManager and calls openNotificationLaterAction. Both
 * methods read the same "hms_notify_effect" value: the first turns it into laterAction and jumpTo,
 * the second picks the open action from it and uses that jumpTo.
 */
package com.beltavik;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.utils.JsonUtil;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.qihoo.qdas.QDasManager;

import push.verify.PushMessageVerifier;

import org.json.JSONObject;

public class BeltaVikActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getDataFromNotification();
        // finish runs right after the synchronous parse and dispatch, so the activity closes
        // whether the message was sent, rejected or failed.
        finish();
    }

    private void getDataFromNotification() {
        try {
            // With no intent the method returns silently; an empty or missing "KEY_JSON" extra
            // likewise ends it before any model is built.
            if (getIntent() == null) {
                return;
            }
            String json = getIntent().getStringExtra("KEY_JSON");
            LogUtils.i(LogUtils.TAG, "click_system json=" + json);
            if (TextUtils.isEmpty(json)) return;

            // The same raw string is read twice: as a JSONObject for the plain fields, and as a
            // string from which JsonUtil.getJumpData takes the jump data.
            JSONObject dataJson = JsonUtil.dealKeyJson(json);
            String data = JsonUtil.dealKeyString(json);
            PushMessageModel pushMessageModel = new PushMessageModel();
            pushMessageModel.messageSource = "huawei";
            // 点击了系统通知
            pushMessageModel.messageType = "key_notification_clicked";
            pushMessageModel.passThrough = 0;
            // optString yields "" for a missing key, so absent fields become empty strings rather
            // than null.
            pushMessageModel.messageId = dataJson.optString("message_id");
            pushMessageModel.title = dataJson.optString("title");
            pushMessageModel.description = dataJson.optString("description");
            pushMessageModel.jumpData = JsonUtil.getJumpData(data);
            pushMessageModel.oldJumpData = dataJson.optString("jump_data");
            // This inner catch keeps an error while reading the effect from stopping the message:
            // the error is reported, and verification still runs with laterAction and jumpTo as
            // far as they were set.
            try {
                // When isSupportNewQs is false, laterAction and jumpTo stay unset, so effects 2
                // and 3 later open nothing.
                if (PushClientConfig.isSupportNewQs()) {
                    // 动作 1:打开应用APP、2:打开应用Activity、3:打开WebView
                    String hmsNotifyEffect = dataJson.optString("hms_notify_effect");
                    // 1:打开应用APP
                    if(TextUtils.equals("1",hmsNotifyEffect)){
                        pushMessageModel.laterAction = 1;
                    }else if (TextUtils.equals("2",hmsNotifyEffect)){
                        pushMessageModel.laterAction = 2;
                    }else if (TextUtils.equals("3",hmsNotifyEffect)){
                        pushMessageModel.laterAction = 3;
                    }

                    // For example, "hms_notify_effect" = "2" sets laterAction 2 and copies
                    // "hms_intent_uri" into jumpTo; effect "1" or any other value leaves jumpTo
                    // unset.
                    if (pushMessageModel.laterAction == 2) {
                        //2:打开应用Activity
                        pushMessageModel.jumpTo = dataJson.optString("hms_intent_uri");
                    } else if (pushMessageModel.laterAction == 3) {
                        // 3:打开WebView
                        pushMessageModel.jumpTo = dataJson.optString("hms_web_uri");
                    }
                }
            } catch (Throwable e) {
                QDasManager.onError(BeltaVikActivity.this, e, "error_huawei");
            }

            // Verification comes after jumpTo is filled, so the target that is later opened is
            // part of the checked model; a failed check stops before anything is sent or opened.
            boolean verifyRet = PushMessageVerifier.verifyPushMessage(pushMessageModel);
            LogUtils.i(LogUtils.TAG, "华为验签verify=" + verifyRet);
            if (!verifyRet) return;

            // jumpData is normalized only after a successful check, and the normalized value is
            // what PushMessageManager receives.
            pushMessageModel.jumpData = PushMessageVerifier.normalize(pushMessageModel.jumpData);
            PushMessageManager.getInstance().sendMessage(getApplicationContext(), pushMessageModel);
            openNotificationLaterAction(dataJson, pushMessageModel);

        } catch (Throwable e) {
            // Any other failure, including one in sending or opening, is reported under
            // "error_huawei" instead of crashing the activity.
            QDasManager.onError(BeltaVikActivity.this, e, "error_huawei");
        }

    }

    /**
     * Repeats the effect lookup from the raw JSON instead of using laterAction. The activity and
     * web targets are taken from the verified jumpTo, so they open only when it was set.
     */
    private void openNotificationLaterAction(JSONObject pushJsonObj, PushMessageModel pushMessageModel) {
        if (pushJsonObj == null || pushMessageModel == null) return;
        // An effect value other than "1", "2" or "3" falls through every branch and opens nothing.
        String hmsNotifyEffect = pushJsonObj.optString("hms_notify_effect");

        // 1:打开应用APP
        if(TextUtils.equals("1",hmsNotifyEffect)) {
            NotificationUtil.openApp(getApplicationContext(), pushMessageModel);
            // 2:打开应用Activity
        }else if (TextUtils.equals("2",hmsNotifyEffect)) {
            String uri = pushMessageModel.jumpTo;
            if (TextUtils.isEmpty(uri)) return;
            // Effect 2 wraps jumpTo as a component intent URI: "com.example/.Main" becomes
            // "intent:#Intent;component=com.example/.Main;end". The model is changed in place
            // before it is passed on.
            pushMessageModel.jumpTo = "intent:#Intent;component=" + uri + ";end";
            NotificationUtil.openAppActivityWithUri(getApplicationContext(), pushMessageModel);
            // 3:打开WebView
        }else if (TextUtils.equals("3",hmsNotifyEffect)) {
            String uri = pushMessageModel.jumpTo;
            if (TextUtils.isEmpty(uri)) return;
            pushMessageModel.jumpTo = uri;
            NotificationUtil.openSystemWeb(getApplicationContext(), pushMessageModel);
        }
    }
}
