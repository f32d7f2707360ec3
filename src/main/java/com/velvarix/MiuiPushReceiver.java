/*
 * Receives MiPush SDK callbacks and turns them into PushMessageModel messages for
 * PushMessageManager, tagged with types such as key_notification_arrived,
 * key_notification_clicked, key_receive_through_message, key_on_token and key_on_set_alias.
 * Arrival, click and pass-through messages follow the same order. Each copies the SDK message into
 * a model, decodes the click action from the extras where relevant, checks it with
 * PushMessageVerifier.verifyPushMessageAlt, normalizes jumpData and then forwards it; a click
 * additionally opens the app, an activity or a web page. A successful registration forwards and
 * stores the token and asks MiuiPushUtils to set an alias, and onCommandResult reports the outcome
 * of set-alias commands.
 */
package com.velvarix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import push.verify.PushMessageVerifier;

import java.util.List;
import java.util.Map;

public class MiuiPushReceiver extends PushMessageReceiver {

    /**
     * mRegId and mAlias are assigned only in onCommandResult, and only on a zero result code.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    private static final String TAG = MiuiPushReceiver.class.getSimpleName();

    @Override
    public void onCommandResult(final Context context, final MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The size checks make a null or short argument list yield null arguments instead of
        // throwing IndexOutOfBoundsException.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 means success. A failed register is ignored here, while a failed
            // set-alias is reported together with the SDK's reason.
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mAlias = cmdArg1;
                sendAliasLog(context, "设置别名" + mAlias + "成功", true);
            } else {
                sendAliasLog(context, "设置别名失败：" + miPushCommandMessage.getReason(), false);
            }
        }
    }

    /**
     * This overload always marks the alias result as successful; the three-argument overload below
     * takes the outcome from the caller.
     */
    private void sendAliasLog(Context context, String str) {
        PushMessageModel messageModel = new PushMessageModel();
        messageModel.messageSource = "xiaomi";
        messageModel.messageType = "key_on_set_alias";
        messageModel.alias = str;
        messageModel.aliasSuccess = true;
        PushMessageManager.getInstance().sendMessage(context, messageModel);
    }

    private void sendAliasLog(Context context, String str, boolean bSuccess) {
        PushMessageModel messageModel = new PushMessageModel();
        messageModel.messageSource = "xiaomi";
        messageModel.messageType = "key_on_set_alias";
        messageModel.alias = str;
        messageModel.aliasSuccess = bSuccess;
        PushMessageManager.getInstance().sendMessage(context, messageModel);
    }

    /**
     * Wraps the registration token in a key_on_token message for PushMessageManager.
     */
    private void sendLog(Context context, String token) {
        PushMessageModel messageModel = new PushMessageModel();
        messageModel.messageSource = "xiaomi";
        messageModel.messageType = "key_on_token";
        messageModel.token = token;
        PushMessageManager.getInstance().sendMessage(context, messageModel);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message_pro) {
        if (context == null || message_pro == null) {
            return;
        }
        try {
            PushMessageModel messageModel = new PushMessageModel();
            messageModel.messageId = message_pro.getMessageId();
            messageModel.messageType = "key_notification_arrived";
            messageModel.messageSource = "xiaomi";
            messageModel.description = message_pro.getDescription();
            messageModel.title = message_pro.getTitle();
            messageModel.alias = message_pro.getAlias();
            messageModel.passThrough = 0;
            // The notification content travels as jumpData, which the verifier checks and
            // normalize later rewrites.
            messageModel.jumpData = message_pro.getContent();

            try {
                if (PushClientConfig.isSupportNewQs()) {

                    Map<String, String> extra = message_pro.getExtra();
                    // mi_notify_effect codes map one to one: "1" gives laterAction 1 (open app),
                    // "2" gives 2 (open activity) and "3" gives 3 (open web). Any other value, or
                    // a missing one, leaves the default.
                    String laterAction = extra.get("mi_notify_effect");
                    if (TextUtils.equals(laterAction, "1")) {
                        messageModel.laterAction = 1;
                    } else if (TextUtils.equals(laterAction, "2")) {
                        messageModel.laterAction = 2;
                    } else if (TextUtils.equals(laterAction, "3")) {
                        messageModel.laterAction = 3;
                    }
                    if (messageModel.laterAction == 2) {
                        String mi_intent_uri = extra.get("mi_intent_uri");
                        // The intent URI is parsed only to extract its component, which is
                        // flattened to package/class form such as "com.example/com.example.Main".
                        // A URI without a component makes getComponent() return null, and the
                        // catch below reports the resulting exception.
                        Intent mi_intent = Intent.parseUri(mi_intent_uri, Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName mComponentName = mi_intent.getComponent();
                        String jumpTo = mComponentName.getPackageName() + "/" + mComponentName.getClassName();
                        messageModel.jumpTo = jumpTo;
                        LogUtils.i(TAG, "加密:messageModel.jumpTo=" + messageModel.jumpTo);
                    } else if (messageModel.laterAction == 3) {
                        String jumpTo = extra.get("mi_web_uri");
                        if (!TextUtils.isEmpty(jumpTo)) {
                            // Backslashes are stripped, so an escaped value such as "a\/b" becomes
                            // "a/b".
                            jumpTo = jumpTo.replace("\\", "");
                        }
                        messageModel.jumpTo = jumpTo;
                    }
                }
            } catch (Throwable t) {
                // Decoding errors are logged but do not stop verification or forwarding.
                QDasManager.onError(context, t, "error_xiaomi");
            }
            LogUtils.i(TAG, "加密:messageModel.laterAction=" + messageModel.laterAction);
            LogUtils.i(TAG, "加密:messageModel.jumpTo=" + messageModel.jumpTo);
            //验签
            boolean isAlt = PushMessageVerifier.verifyPushMessageAlt(messageModel);
            // A message that fails verifyPushMessageAlt is dropped without being forwarded.
            if (!isAlt) {
                return;
            }

            // normalize runs after verification, so the verifier sees the raw content while
            // PushMessageManager receives the normalized form.
            messageModel.jumpData = PushMessageVerifier.normalize(messageModel.jumpData);

            PushMessageManager.getInstance().sendMessage(context, messageModel);
        } catch (Throwable t) {
            QDasManager.onError(context, t, "error_xiaomi");
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (context == null || message == null) {
            return;
        }
        // Only the decoding step below sits inside a try, so an exception elsewhere in this method
        // propagates to the SDK caller.
        PushMessageModel messageModel = new PushMessageModel();
        messageModel.messageId = message.getMessageId();
        messageModel.messageType = "key_notification_clicked";
        messageModel.messageSource = "xiaomi";
        messageModel.description = message.getDescription();
        messageModel.title = message.getTitle();
        messageModel.alias = message.getAlias();
        messageModel.passThrough = 0;
        messageModel.jumpData = message.getContent();
        // oldJumpData keeps the raw content because jumpData is replaced by normalize after
        // verification.
        messageModel.oldJumpData = message.getContent();

        try {
            if (PushClientConfig.isSupportNewQs()) {
                Map<String, String> extra = message.getExtra();
                String laterAction = extra.get("mi_notify_effect");
                if (TextUtils.equals(laterAction, "1")) {
                    messageModel.laterAction = 1;
                } else if (TextUtils.equals(laterAction, "2")) {
                    messageModel.laterAction = 2;
                } else if (TextUtils.equals(laterAction, "3")) {
                    messageModel.laterAction = 3;
                }
                if (messageModel.laterAction == 2) {
                    String mi_intent_uri = extra.get("mi_intent_uri");
                    Intent mi_intent = Intent.parseUri(mi_intent_uri, Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName mComponentName = mi_intent.getComponent();
                    String jumpTo = mComponentName.getPackageName() + "/" + mComponentName.getClassName();
                    messageModel.jumpTo = jumpTo;
                    LogUtils.i(TAG, "加密:messageModel.jumpTo=" + messageModel.jumpTo);
                } else if (messageModel.laterAction == 3) {
                    String jumpTo = extra.get("mi_web_uri");
                    if (!TextUtils.isEmpty(jumpTo)) {
                        jumpTo = jumpTo.replace("\\", "");
                    }
                    messageModel.jumpTo = jumpTo;
                }
            }
        } catch (Throwable t) {
            QDasManager.onError(context, t, "error_xiaomi");
        }

        LogUtils.i(TAG, "加密:messageModel.laterAction=" + messageModel.laterAction);
        LogUtils.i(TAG, "加密:messageModel.jumpTo=" + messageModel.jumpTo);
        boolean verify = PushMessageVerifier.verifyPushMessageAlt(messageModel);
                LogUtils.d(TAG,"验签 verify =" + verify);
        // A message that fails verification is neither forwarded nor opened.
        if (!verify) {
            return;
        }
        messageModel.jumpData = PushMessageVerifier.normalize(messageModel.jumpData);
        PushMessageManager.getInstance().sendMessage(context, messageModel);

        //根据操作类型判断 启动应用、启动特定页面、打开网页
        Map<String, String> extra = message.getExtra();
        // The effect code is read again from the extras to choose the action; when the code is
        // missing, nothing is opened.
        String laterAction = extra.get("mi_notify_effect");
        if (laterAction != null) {
            if (TextUtils.equals(laterAction, "1")) {
                NotificationUtil.openApp(context, messageModel);
            } else if (TextUtils.equals(laterAction, "2")) {
                // Reuses the package/class string built during decoding. When jumpTo is null or
                // not in package/class form, unflattenFromString yields null and nothing is
                // opened.
                ComponentName verifiedComponent = messageModel.jumpTo == null ? null : ComponentName.unflattenFromString(messageModel.jumpTo);
                if (verifiedComponent == null) {
                    return;
                }
                // The component is turned back into an intent: URI and stored in jumpTo, where
                // openAppActivityWithUri reads it.
                messageModel.jumpTo = new Intent().setComponent(verifiedComponent).toUri(Intent.URI_INTENT_SCHEME);
                NotificationUtil.openAppActivityWithUri(context, messageModel);
            } else if (TextUtils.equals(laterAction, "3")) {
                // The web address is read from the extras again rather than taken from the
                // verified jumpTo. Backslashes are removed as in the decoding step before
                // openSystemWeb is called.
                String jumpTo = extra.get("mi_web_uri");
                if (jumpTo == null) {
                    return;
                }
                messageModel.jumpTo = jumpTo.replace("\\", "");
                NotificationUtil.openSystemWeb(context, messageModel);
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        if (context == null || message == null) {
            return;
        }
        try {
            PushMessageModel messageModel = new PushMessageModel();
            messageModel.messageId = message.getMessageId();
            messageModel.messageType = "key_receive_through_message";
            messageModel.messageSource = "xiaomi";
            messageModel.description = message.getDescription();
            messageModel.title = message.getTitle();
            messageModel.alias = message.getAlias();
            // passThrough 1 marks these data messages, while the notification handlers set 0; no
            // click action is decoded or opened for them.
            messageModel.passThrough = 1;
            messageModel.jumpData = message.getContent();

            //验签
            boolean isAlt = PushMessageVerifier.verifyPushMessageAlt(messageModel);
            if (!isAlt) {
                return;
            }

            messageModel.jumpData = PushMessageVerifier.normalize(messageModel.jumpData);

            PushMessageManager.getInstance().sendMessage(context, messageModel);
        } catch (Throwable t) {
            QDasManager.onError(context, t, "error_xiaomi");
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage registerUlogResult) {
        if (context == null || registerUlogResult == null) {
            return;
        }
        try {
            String command = registerUlogResult.getCommand();
            List<String> arguments = registerUlogResult.getCommandArguments();
            // Only the first argument, the registration token, is used; a null or empty argument
            // list gives null.
            String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
            if ("register".equals(command)) {
                if (registerUlogResult.getResultCode() == 0L) {
                    // On success the token is forwarded as a key_on_token message first, then an
                    // alias is requested, and finally the token is sent as a "manufacturer_token"
                    // command and stored.
                    sendLog(context, cmdArg1);

                    MiuiPushUtils.setAlias(context);

                    PushMessageManager.getInstance().sendCommand(context, "manufacturer_token", cmdArg1);
                    SharePreferenceUtils.getInstance(context).setManufacturerDeviceToken(cmdArg1);
                }
            }
        } catch (Throwable t) {
            // Failures are reported under "error_xiaomi" so that the receiver does not crash on a
            // bad register result.
            QDasManager.onError(context, t, "error_xiaomi");
        }
    }

}
