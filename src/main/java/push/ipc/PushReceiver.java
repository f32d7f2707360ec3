/*
 * Base BroadcastReceiver that apps extend to get push callbacks. onReceive reads a message type
 * string and a serialized PushMessageModel from the Intent. It drops the broadcast when the
 * context, intent or model is missing, and otherwise dispatches to one callback chosen by type.
 * Connection, alias and extra messages only call their callback. Message, arrival, click and token
 * messages, and clicks driven by laterAction, also report a realtime event carrying the message id
 * and source. An exception during dispatch is printed and reported as an error instead of leaving
 * onReceive.
 */
package push.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.manufacturer.PushManufactureManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class PushReceiver extends BroadcastReceiver {
    /**
     * 连接到
     */
    public abstract void onConnected(Context context);

    /**
     * 连接断开
     */
    public abstract void onDisconnected(Context context);

    /**
     * 消息点击
     */
    public abstract void onNotificationClicked(Context context, PushMessageModel model);

    /**
     * 消息收到
     */
    public abstract void onMessageReceived(Context context, PushMessageModel model);

    /**
     * 别名设置
     */
    public abstract void onAliasSet(Context context, PushMessageModel model);

    /**
     * token收到
     */
    public abstract void onToken(Context context, PushMessageModel model);

    /**
     * notification 到达
     */
    @Deprecated
    public abstract void onNotificationArrived(Context context, PushMessageModel model);

    /**
     * 其他的推送
     */
    public void onExtra(Context context, Intent intent, PushMessageModel model) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // A missing type is null. Each equals below is called on a constant, so null matches no
        // branch and ends in the laterAction branch.
        String messageType = intent.getStringExtra("key_message_type");
        try {
            Serializable serializable = intent.getSerializableExtra("key_message");
            // Every type needs a PushMessageModel extra, including connect and disconnect, which
            // ignore the model. Without one the broadcast is ignored.
            if (serializable == null
                    || !(serializable instanceof PushMessageModel)) {
                return;
            }
            PushMessageModel model = (PushMessageModel) intent.getSerializableExtra("key_message");
            if (model == null) {
                return;
            }

            // These four types return before the event params are built, so they never reach
            // onRealtimeEvent.
            if ("key_on_connected".equals(messageType)) {
                onConnected(context);
                return;
            }
            if ("key_on_disconnected".equals(messageType)) {
                onDisconnected(context);
                return;
            }
            if ("key_on_set_alias".equals(messageType)) {
                onAliasSet(context, model);
                return;
            }

            if ("key_on_extra".equals(messageType)) {
                onExtra(context, intent, model);
                return;
            }

            // stays null for an unknown laterAction
            String eventID = null;

            // Params shared by every reported event; the laterAction branches below add a
            // laterAction entry.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("messageId", model.messageId);
            params.put("sourceType", model.messageSource);

            LogUtils.i("TAG", "qs:centent 接收到广播:" + "messageType=" + messageType);

            if ("key_receive_through_message".equals(messageType)) {
                onMessageReceived(context, model);
                eventID = "key_receive_through_message";
            } else if ("key_notification_arrived".equals(messageType)) {
                LogUtils.i("TAG", "qs:centent 接收到广播:" + model.toString());
                onNotificationArrived(context, model);
                eventID = "key_notification_arrived";
            } else if ("key_notification_clicked".equals(messageType)) {
                onNotificationClicked(context, model);
                eventID = "key_notification_clicked";
            } else if ("key_on_token".equals(messageType)) {
                LogUtils.i("check", "来了token");
                onToken(context, model);
                // When the stored push switch value is false, manufacturer push is turned off
                // again on each token delivery, after the subclass has received the token.
                if (!SharePreferenceUtils.getInstance(context).getPushSwitchValue()) {
                    PushManufactureManager.getInstance().turnOffPush(context.getApplicationContext());
                }
                eventID = "key_on_token";
            } else {
                // Any unrecognised type falls back to the model's laterAction, and each handled
                // value is reported as a click with laterAction added to params. 1 calls openApp,
                // 2 calls openAppActivity, 3 calls openSystemWeb, and 4 only calls
                // onNotificationClicked. For example, laterAction 3 calls onNotificationClicked
                // and then openSystemWeb, and sends key_notification_clicked with params
                // messageId, sourceType and laterAction=3.
                int laterAction = model.laterAction;
                if (laterAction == 2) {
                    onNotificationClicked(context, model);
                    NotificationUtil.openAppActivity(context.getApplicationContext(), model);
                    params.put("laterAction", 2);
                    eventID = "key_notification_clicked";
                } else if (laterAction == 3) {
                    onNotificationClicked(context, model);
                    NotificationUtil.openSystemWeb(context.getApplicationContext(), model);
                    params.put("laterAction", 3);
                    eventID = "key_notification_clicked";
                } else if (laterAction == 4) {
                    onNotificationClicked(context, model);
                    params.put("laterAction", 4);
                    eventID = "key_notification_clicked";
                } else if (laterAction == 1) {
                    onNotificationClicked(context, model);
                    NotificationUtil.openApp(context.getApplicationContext(), model);
                    params.put("laterAction", 1);
                    eventID = "key_notification_clicked";
                }
            }
            // Reached by the four named event types and by every unrecognised type; eventID is one
            // of the four type keys, or null.
            QDasManager.onRealtimeEvent(context, eventID, params);
        } catch (Exception e) {
            // A failure in a subclass callback, a cast or a helper does not escape onReceive; it
            // is printed and passed to onError under the error tag.
            e.printStackTrace();
            QDasManager.onError(context, e, "error_qihoo");
        }
    }
}
