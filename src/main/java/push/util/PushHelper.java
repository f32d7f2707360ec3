/*
 * Static helpers that configure and start the push client, and that read the message id or jump
 * data from a push Intent.
 */
package push.util;

import android.content.Context;
import android.content.Intent;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.pushsdk.cx.PushClientConfig;

import app.util2.AppConfig;

public class PushHelper {

    /**
     * Configuration calls come before start, so start runs with FCM push off, debug logging on,
     * open API support on and the current AppConfig.userId. Any exception is discarded.
     */
    public static void startPush(Context context){
        try {
            PushClientAgent.getInstance().setSupportFCMPush(context, false);
            PushClientAgent.getInstance().setDebugLog(context, true);
            PushClientConfig.setSupportOpenApi(context, true);
            PushClientConfig.setUserId(AppConfig.userId);
            PushClientAgent.getInstance().start(context);
        }catch (Exception e){

        }
    }

    /**
     * Returns an empty string when the intent is null or has no key_message extra; otherwise it
     * returns the model's messageId, which may itself be null.
     */
    public static String getMessageId(Intent intent) {
        String msgID = "";
        if (intent != null && intent.hasExtra("key_message")) {
            msgID = ((PushMessageModel)intent.getSerializableExtra("key_message")).messageId;
        }
        return msgID;

    }

    /**
     * Same lookup as getMessageId, returning the model's jumpData or an empty string.
     */
    public static String getJumpData(Intent intent) {
        String jumpData = "";
        if (intent != null && intent.hasExtra("key_message")) {
            jumpData = ((PushMessageModel)intent.getSerializableExtra("key_message")).jumpData;
        }

        return jumpData;

    }
}
