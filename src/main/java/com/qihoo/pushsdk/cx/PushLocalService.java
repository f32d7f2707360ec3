/*
 * Sits between the push client and the app's PushMessageManager. Anything that binds gets
 * pushClientCallback, whose calls and the extras of start intents both end in processMessage or
 * handleRestart. Verified JSON becomes PushMessageModel objects that go to the manager, and
 * notifications are also shown and reported. Restarts go through PushClientAgent, which on API 26+
 * in the background needs the CheckInterface binder that serviceConnection stores in remoteService
 * and clears again.
 */
package com.qihoo.pushsdk.cx;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.qihoo.qdas.QDasManager;

import push.ipc.CheckInterface;
import push.ipc.LocalInterface;
import push.message2.PushMessage;
import push.verify.PushMessageVerifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1. Bind the service to push service from Push Client SDK.
 * 2. Implement the callback interface for receiving the notify message
 * 3. Forward the message to the push message manager.
 */
public class PushLocalService extends Service{
    public static final String className = PushLocalService.class.getSimpleName();
    /**
     * Non-null only while bound; handleRestart checks it to choose between starting at once and
     * binding first.
     */
    public CheckInterface remoteService;
    /**
     * Tracks whether serviceConnection holds a connection; it is set false on disconnect and in
     * onDestroy.
     */
    public boolean connected = false;

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteService = CheckInterface.CheckInterfaceStub.asInterface(service);

            try {
                LogUtils.i(LogUtils.TAG, "PushClientAgent.getInstance().getNeedRestart()=" + PushClientAgent.getInstance().getNeedRestart());
                // This finishes the background restart path: when handleRestart had no binder, it
                // bound PushService, and the pending restart runs here. The flag is read again, so
                // nothing starts if a restart is no longer needed.
                if (PushClientAgent.getInstance().getNeedRestart()) {
                    PushClientAgent.getInstance().start(PushLocalService.this, remoteService);
                }
            }catch (Exception e){
                QDasManager.onError(PushLocalService.this,e,"error_qihoo");
            }
            // Set even when start throws, because the catch only reports the error.
            connected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder makes the next background handleRestart bind again instead of
            // using a dead binder.
            remoteService = null;
            connected = false;
        }
    };

    /**
     * Both callback methods catch Throwable, so failures are reported through QDasManager instead
     * of reaching the caller.
     */
    public LocalInterface.LocalInterfaceStub pushClientCallback = new LocalInterface.LocalInterfaceStub() {

        @Override
        public void sendEvent(long msgid, String content) throws RemoteException {
            try {
                LogUtils.d(getClassName(), "receive_message_from PushClient");
                // The boolean result is dropped, so content that fails verification is discarded
                // without notice.
                dispatchMessage(msgid, content);
            }catch (Throwable e){
                QDasManager.onError(PushLocalService.this,e,"error_qihoo");
            }
        }

        @Override
        public void flush() throws RemoteException {

            try {
                LogUtils.d(getClassName(), "check conn from PushClient");
                // A connection check from the client only runs the restart logic.
                handleCheckConnection();
            }catch (Throwable e){
                QDasManager.onError(PushLocalService.this,e,"error_qihoo");
            }
        }

    };
    private static String getClassName(){
        return className;
    }

    /**
     * Process the message from the push client.
     */
    private boolean dispatchMessage(long msgid, String content){
        return processMessage(msgid, content);

    }

    /**
     * Returns false only when verifyJson rejects the content. Otherwise it returns true, even for
     * an unknown message type or a JSON parse failure. Pass-through models get passThrough 1 and
     * notifications get 0.
     */
    public final boolean processMessage(long msgid, String content) {
        // validate the message
        LogUtils.i(LogUtils.TAG, "qs:centent=" + content);
        if (!PushMessageVerifier.verifyJson(content)) {
            return false;
        }else {
            // When SDK parsing is closed, the whole verified JSON string reaches the app unparsed,
            // as a pass-through message.
            boolean closeSdkParseMessage = PushClientConfig.getCloseSdkParseMessage(this);
            if(closeSdkParseMessage){
                // forward the raw content without parsing it
                PushMessageModel pModel = new PushMessageModel();
                pModel.messageId = String.valueOf(msgid);
                pModel.messageSource= "qihoo";
                pModel.passThrough = 1;
                pModel.content = content;
                pModel.messageType = "key_receive_through_message";
                PushMessageManager.getInstance().sendMessage(this,pModel);
            }else {
                String messageType = PushMessage.getMessageType(content);
                if (TextUtils.equals(messageType,"transmission")){
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // A missing or non-object "transmission" value throws JSONException, which
                        // is caught below, so nothing is sent.
                        JSONObject transMissionJson = jsonObject.getJSONObject("transmission");
                        if(transMissionJson != null){
                            // optString yields an empty string when "content" is absent, so an
                            // empty pass-through message is still sent.
                            String transmissionMessage = transMissionJson.optString("content");
                            PushMessageModel pModel = new PushMessageModel();
                            pModel.messageId = String.valueOf(msgid);
                            pModel.content = transmissionMessage;
                            pModel.messageSource= "qihoo";
                            pModel.passThrough = 1;
                            pModel.messageType = "key_receive_through_message";
                            PushMessageManager.getInstance().sendMessage(this,pModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        QDasManager.onError(this,e,"error_qihoo");
                    }
                }else if(TextUtils.equals(messageType,"notification")){
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // An absent key gives an empty string and is skipped by the check below.
                        // An object value comes back as its JSON text, which parseNotification
                        // reads.
                        String notificationInfo = jsonObject.optString("notification");
                        if(!TextUtils.isEmpty(notificationInfo)){
                            PushMessageModel pModel = new PushMessageModel();
                            pModel.parseNotification(notificationInfo);
                            pModel.messageId = String.valueOf(msgid);
                            pModel.messageSource= "qihoo";
                            pModel.passThrough = 0;
                            pModel.messageType = "key_notification_arrived";
                            PushMessageManager.getInstance().sendMessage(this,pModel);
                            // The manager is told first, then the notification is shown and its
                            // event recorded, both with the application context.
                            NotificationUtil.showNotification(getApplicationContext(),pModel);
                            QDasManager.notificationEnableEvent(getApplicationContext(),pModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        QDasManager.onError(this,e,"error_qihoo");
                    }
                }
            }
            return true;
        }
    }


    /**
     * Check the connection and restart the push client if needed.
     * */
    private void handleCheckConnection() {
        handleRestart();
    }

    /**
     * Acts only when the agent reports that a restart is needed. For example, on API 28 in the
     * background with remoteService null, it binds PushService and the start happens later in
     * onServiceConnected. With a binder it starts right away. In the foreground or below API 26,
     * it starts without a binder.
     */
    public final void handleRestart(){
        LogUtils.i(LogUtils.TAG, "handleRestart PushClientAgent.getInstance().getNeedRestart():"
                + PushClientAgent.getInstance().getNeedRestart());
        if(PushClientAgent.getInstance().getNeedRestart()){
            try {
                if (Build.VERSION.SDK_INT >= 26 && !AndroidUtils.isAppForeground(this)) {   // in background: reuse the bound service or bind it first
                    if(remoteService!=null){
                        PushClientAgent.getInstance().start(this, remoteService);
                    }else {
                        Intent intent = new Intent(this, PushService.class);
                        // BIND_AUTO_CREATE creates PushService if it is not running, so the
                        // connection callback can arrive.
                        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
                    }
                }
                else {
                    PushClientAgent.getInstance().start(this);
                }
            }catch (Exception e){
                e.printStackTrace();
                QDasManager.onError(this,e,"error_qihoo");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same callback instance.
        return pushClientCallback;
    }

    @Override
    public void onDestroy() {
        try {
            // If the service was never bound, unbindService throws IllegalArgumentException. This
            // is caught and reported, so super.onDestroy still runs.
            unbindService(serviceConnection);
            connected = false;
        }catch (Exception e){
            QDasManager.onError(this,e,"error_qihoo");
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If we get killed, after returning from here, restart
        Thread current = Thread.currentThread();
        LogUtils.i(className, "获取当前线程：" + current.getName());
        // Only the first matching extra is handled, in this order: message, restart, bindSuccess,
        // connectCanceled, set_alias, unset_alias.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if(bundle.containsKey("message")) {
                    // getLong returns 0 when "message_id" is absent; the boxed Long is unboxed
                    // again for processMessage.
                    Long mid = bundle.getLong("message_id");
                    String message = bundle.getString("message");

                    LogUtils.d(className, "check conn from onStartCommand");
                    // Both outcomes return START_STICKY, so the verification result does not
                    // change the return value.
                    if(!processMessage(mid, message)) {
                        return START_STICKY;
                    }
            	}else if(bundle.containsKey("restart")) {
                    handleRestart();
                }else if(bundle.containsKey("bindSuccess")) {
                    PushMessageModel message = new PushMessageModel();
                    message.messageSource = "qihoo";
                    message.messageType = "key_on_connected";
                    PushMessageManager.getInstance().sendMessage(this,message);
                }else if(bundle.containsKey("connectCanceled")) {
                    PushMessageModel message = new PushMessageModel();
                    message.messageSource = "qihoo";
                    message.messageType = "key_on_disconnected";
                    PushMessageManager.getInstance().sendMessage(this, message);
                }else if(bundle.containsKey("set_alias")) {
                    PushMessageModel message = new PushMessageModel();
                    message.messageSource = "qihoo";
                    message.messageType = "key_on_set_alias";
                    message.alias = bundle.getString("set_alias");
                    message.aliasSuccess = bundle.getBoolean("set_alias_success");
                    PushMessageManager.getInstance().sendMessage(this, message);
                }else if(bundle.containsKey("unset_alias")) {
                    PushMessageModel message = new PushMessageModel();
                    message.messageSource = "qihoo";
                    // Unsetting reuses the set-alias type with an empty alias, and it reads
                    // success from "set_alias_success".
                    message.messageType = "key_on_set_alias";
                    message.alias = "";
                    message.aliasSuccess = bundle.getBoolean("set_alias_success");
                    PushMessageManager.getInstance().sendMessage(this, message);
                }
            }
        }
        // START_STICKY lets the system recreate the service after it is killed, possibly with a
        // null intent, which the check above handles.
        return START_STICKY;
    }
}
