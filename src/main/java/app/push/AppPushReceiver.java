/*
 * Each push callback writes one info line to the push SDK's log under TAG: connection changes,
 * arrived and clicked notifications, messages, alias results and tokens.
 */
package app.push;

import android.content.Context;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.utils.LogUtils;

import push.ipc.PushReceiver;

/**
 * The app's receiver of push events ("com.qihoo.qpush.INFO_RECEIVE"). PushReceiver opens what a
 * clicked notification names; the app itself only records the events.
 */
public class AppPushReceiver extends PushReceiver {
    public static final String TAG = "AppPushReceiver";

    @Override
    public void onConnected(Context context) {
        LogUtils.i(TAG, "push connected");
    }

    @Override
    public void onDisconnected(Context context) {
        LogUtils.i(TAG, "push disconnected");
    }

    @Override
    public void onNotificationClicked(Context context, PushMessageModel model) {
        LogUtils.i(TAG, "notification clicked " + model);
    }

    @Override
    public void onMessageReceived(Context context, PushMessageModel model) {
        LogUtils.i(TAG, "message " + model.content);
    }

    @Override
    public void onAliasSet(Context context, PushMessageModel model) {
        LogUtils.i(TAG, "alias " + model.alias + " set:" + model.aliasSuccess);
    }

    @Override
    public void onToken(Context context, PushMessageModel model) {
        // The message source is logged with the token, so tokens from different push channels can
        // be told apart.
        LogUtils.i(TAG, model.messageSource + " token " + model.token);
    }

    @Override
    public void onNotificationArrived(Context context, PushMessageModel model) {
        LogUtils.i(TAG, "notification arrived " + model);
    }
}
