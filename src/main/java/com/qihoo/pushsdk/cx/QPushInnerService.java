/*
 * Delivers queued push events to an app's PushReceiver on the IntentService worker thread. Each
 * handled intent polls one PushIntentHolder from the static queue and dispatches on the
 * key_message_type extra of the holder's own intent, not the intent passed in. Connection, alias
 * and extra events go straight to the receiver. Message, notification, token and click-action
 * events are also reported as a realtime QDas event carrying the message id and source. Callers
 * must add a holder to pendingQueue before starting the service, one holder for each start.
 */
package com.qihoo.pushsdk.cx;

import android.app.IntentService;
import android.content.Intent;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.qihoo.qdas.QDasManager;

import push.ipc.PushIntentHolder;
import push.ipc.PushReceiver;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QPushInnerService extends IntentService {

    public QPushInnerService() {
        super("QPushInnerService");
    }

    /**
     * A concurrent queue, so producers on other threads can add while the worker polls; one holder
     * is taken per intent, so surplus holders wait for later starts.
     */
    public static ConcurrentLinkedQueue<PushIntentHolder> pendingQueue = new ConcurrentLinkedQueue<>();

    @Override
    public void onHandleIntent(Intent intent) {

        String event = null;

        LogUtils.d("check", "check getToken token=");
        // A null intent returns before polling, so the queued holder is left for the next start.
        if (intent == null) return;
        PushIntentHolder prevMsg = pendingQueue.poll();
        if (prevMsg == null) return;
        try {
            PushReceiver receiver = prevMsg.getReceiver();
            Intent intent1 = prevMsg.getIntent();
            // The holder has already been removed, so one missing its receiver or intent is
            // dropped.
            if (receiver == null || intent1 == null) return;

            String messageType = intent1.getStringExtra("key_message_type");
            try {
                Serializable serializable = intent1.getSerializableExtra("key_message");
                // Every type, including connect and disconnect, needs a PushMessageModel under
                // key_message; without one the event is dropped.
                if (!(serializable instanceof PushMessageModel)) return;
                PushMessageModel model = (PushMessageModel) intent1.getSerializableExtra("key_message");
                if (model == null) return;
                if ("key_on_connected".equals(messageType)) {
                    receiver.onConnected(this);
                } else if ("key_on_disconnected".equals(messageType)) {
                    receiver.onDisconnected(this);
                } else if ("key_on_set_alias".equals(messageType)) {
                    receiver.onAliasSet(this, model);
                } else if ("key_on_extra".equals(messageType)) {
                    receiver.onExtra(this, intent1, model);
                } else {
                    // Shared by all branches below and sent to QDas; click actions also add their
                    // laterAction value.
                    HashMap params = new HashMap<>();
                    params.put("messageId", model.messageId);
                    params.put("sourceType", model.messageSource);
                    if ("key_receive_through_message".equals(messageType)) {
                        event = "key_receive_through_message";
                        receiver.onMessageReceived(this, model);
                    } else if ("key_notification_arrived".equals(messageType)) {
                        receiver.onNotificationArrived(this, model);
                        event = "key_notification_arrived";
                    } else if ("key_notification_clicked".equals(messageType)) { // 点击监听
                        receiver.onNotificationClicked(this, model);
                        event = "key_notification_clicked";
                    } else if ("key_on_token".equals(messageType)) {
                        receiver.onToken(this, model);
                        event = "key_on_token";
                    } else {
                        // Any other type is treated as a click action chosen by laterAction: 1
                        // opens the app, 2 an app activity, 3 the system browser, and 4 only calls
                        // the receiver. Any other value calls nothing, leaves event null, and
                        // still reports it. Example: laterAction 5 sends a null event name with
                        // only messageId and sourceType.
                        if (model.laterAction == 2) { //应用内
                            receiver.onNotificationClicked(this, model);
                            NotificationUtil.openAppActivity(getApplicationContext(), model);
                            params.put("laterAction", 2);
                            event = "key_notification_clicked";
                        } else if (model.laterAction == 3) { //网页
                            receiver.onNotificationClicked(this, model);
                            //打开web
                            NotificationUtil.openSystemWeb(getApplicationContext(), model);
                            params.put("laterAction", 3);
                            event = "key_notification_clicked";
                        } else if (model.laterAction == 4) {
                            receiver.onNotificationClicked(this, model);
                            params.put("laterAction", 4);
                            event = "key_notification_clicked";
                        } else if (model.laterAction == 1) { // 打开应用
                            receiver.onNotificationClicked(this, model);
                            NotificationUtil.openApp(getApplicationContext(), model);
                            params.put("laterAction", 1);
                            event = "key_notification_clicked";
                        }
                    }
                    // Reached for every type outside the first four, so the realtime event is sent
                    // once per handled message.
                    QDasManager.onRealtimeEvent(this, event, params);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                QDasManager.onError(this, e1, "error_qihoo");
            }

        } catch (Throwable e) {
            QDasManager.onError(this, e, "error_qihoo");
        }
    }
}
