/*
 * Singleton with two outbound paths. sendMessage broadcasts a PushMessageModel to receivers in the
 * app's own package. sendCommand passes a command and its content to PushService as a
 * started-service intent.
 */
package com.qihoo.manufacturer;

import android.content.Context;
import android.content.Intent;

import com.qihoo.pushsdk.cx.PushService;

/**
 * Hands push events to the app's PushReceiver (the "com.qihoo.qpush.INFO_RECEIVE" broadcast) and
 * commands to the push service.
 */
public class PushMessageManager {
    public static final String ACTION_RECEIVE = "com.qihoo.qpush.INFO_RECEIVE";
    private static PushMessageManager instance;

    public static synchronized PushMessageManager getInstance() {
        if (instance == null) {
            instance = new PushMessageManager();
        }
        return instance;
    }

    public void sendMessage(Context context, PushMessageModel model) {
        Intent intent = new Intent(ACTION_RECEIVE);
        // setPackage keeps the broadcast inside this app. The message type travels both as its own
        // extra and inside the serialized model.
        intent.setPackage(context.getPackageName());
        intent.putExtra("key_message_type", model.messageType);
        intent.putExtra("key_message", model);
        context.sendBroadcast(intent);
    }

    /** Commands: "set_alias", "unset_alias", "manufacturer_token". */
    public void sendCommand(Context context, String command, String content) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction("action_command");
        intent.putExtra("action_command", command);
        intent.putExtra("action_command_content", content);
        // An explicit intent, so PushService needs no intent filter. On Android 8.0 and later,
        // startService is subject to the platform's background-start limits.
        context.startService(intent);
    }
}
