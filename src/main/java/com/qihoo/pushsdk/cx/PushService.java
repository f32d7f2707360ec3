/*
 * Runs the long-lived push connection for the app. Static helpers turn calls into start, stop or
 * check-connection intents, onStartCommand acts on them, and connectClient keeps one shared static
 * PushClient matched to the requested uid. Messages the client delivers arrive in send, which
 * hands each new one to PushLocalService. On Android 8.0+ with the app in the background it does
 * this through a bound LocalInterface, queuing messages until the binding comes up; otherwise it
 * starts the service directly. When multiplexing is supported, a PushReuseChecker gates most entry
 * points and decides, through onPushStart and onPushStop, whether this instance sets up keep-alive
 * or stops itself.
 */
package com.qihoo.pushsdk.cx;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.qihoo.stack.config.StackConfig;
import com.qihoo.pushsdk.keepalive.NotificationService;
import com.qihoo.pushsdk.keepalive.account.SyncProvider;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;

import app.push.PushStatusHelper;
import app.push.reuse.PushReuseChecker;
import app.push.reuse.PushReuseListener;
import net.valroza.event.SocketSession;
import push.config.DispatchManager;
import push.ipc.CheckInterface;
import push.ipc.LocalInterface;
import keepalive.KeepAliveManager;
import push.message2.MessageIdCache;
import push.message2.PushContent;
import push.message2.PushMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts both as the Android service and as the SocketSession and PushReuseListener callback target,
 * so the push client and the reuse checker call back into this same instance.
 */
public class PushService extends Service implements SocketSession, PushReuseListener {
    public static String TAG = PushService.class.getSimpleName();
    /**
     * Stays null unless multiplexing is supported, in which case onCreate creates it; send,
     * onStartCommand, connect and disconnect return early while it is null or reports isReady.
     */
    public PushReuseChecker multiplexService;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that window;
     * InnerService checks for this before using it.
     */
    public static PushService instance;
    /**
     * 准备启动push的action
     */
    public static String actionStartPush = "action_start_push";
    /**
     * 停止Push的action
     */
    public static String actionStopPush = "action_stop_push";
    /**
     * 检查连接的action
     */
    public static String actionCheckConn = "action_check_conn";

    /**
     * Static and true until an action_start_push intent arrives; onDestroy restarts the service
     * only while it is false, and both the stop action and onPushStop set it back to true.
     */
    public static boolean isStopped = true;

    /**
     * Set by the connection callbacks and cleared again in onDestroy after unbinding.
     */
    public boolean isBound = false;

    /**
     * Chooses what onServiceConnected does: 0, set by checkPushClient, calls flush; 1, set by
     * send, drains pendingMessages; any other value does nothing.
     */
    public int bindMode = 0;

    public LocalInterface pushBinder;

    /**
     * Keyed by message id, so a second message with the same id, arriving while unbound, replaces
     * the first one's text; send fills it when pushBinder is null and onServiceConnected empties
     * it in mode 1.
     */
    public HashMap<Long, String> pendingMessages = new HashMap<Long, String>();

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {

            // Kept for later calls from send and checkPushClient until onServiceDisconnected sets
            // it back to null.
            pushBinder = LocalInterface.LocalInterfaceStub.asInterface(binder);
            isBound = true;
            try {
                if (bindMode == 0) {
                    pushBinder.flush();
                } else if (bindMode == 1) {
                    // Entries go out in HashMap iteration order, not arrival order; clear runs
                    // only if every sendEvent succeeds, so when one throws, all entries stay
                    // queued for the next mode-1 bind.
                    for (Iterator it = pendingMessages.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<Long, String> entry = (Map.Entry<Long, String>) it.next();
                        pushBinder.sendEvent(entry.getKey(), entry.getValue());
                    }
                    pendingMessages.clear();
                }
            } catch (Exception e) {
                QDasManager.onError(PushService.this, e, "error_qihoo");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the binder cleared, the next background send queues and rebinds in mode 1, and
            // the next failed check rebinds in mode 0.
            pushBinder = null;
            isBound = false;
        }
    };

    /**
     * 锁屏、开屏广播接收器
     */
    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen on, screen off and user present all land here; only when the static client is
            // missing or not working is PushLocalService started with restart set to true.
            if (pushClient != null && pushClient.isWorking()) {
                LogUtils.d(TAG, "SCREEN_ON/OFF,but push client is still working");
            } else {
                LogUtils.d(TAG, "SCREEN_ON/OFF,but push client is not working");
                try {
                    Intent localIntent = new Intent(getApplicationContext(), PushLocalService.class);
                    localIntent.putExtra("restart", true);
                    startService(localIntent);
                } catch (Throwable e) {
                    QDasManager.onError(PushService.this, e, "error_qihoo");
                }
            }
        }
    };

    /**
     * 返回给绑定端的 IPC 接口
     */
    public CheckInterface.CheckInterfaceStub pushStub = new CheckInterface.CheckInterfaceStub() {
        @Override
        public void checkAlive() throws RemoteException {
            try {
                // Runs the same check as an action_check_conn intent, but for a caller bound
                // through pushStub.
                checkPushClient();
            } catch (Throwable e) {
                QDasManager.onError(PushService.this, e, "error_qihoo");
            }
        }

        @Override
        public void notifyCheck(String appId, String connId)
                throws RemoteException {
            try {
                // Both values are required; if either is null or empty the call is ignored and the
                // stored appId is left unchanged.
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(connId)) {
                    return;
                }
                StackConfig.getInstance().setAppId(appId);
                // Follows the connectClient rules, so a different connId replaces the running
                // client.
                startPushClientFor(PushService.this, connId);
            } catch (Throwable e) {
                QDasManager.onError(PushService.this, e, "error_qihoo");
            }
        }
    };

    /**
     * 检查是否链接已经断开
     */
    public static void checkConnection(Context context) {
        LogUtils.d(TAG, "checkConn");
        try {
            // With network disabled in preferences nothing happens at all, not even the alive
            // event or the status sync.
            if (!SharePreferenceUtils.getInstance(context).getEnableNetwork()) {
                return;
            }
            QDasManager.startAliveEvent(context);
            PushStatusHelper.getInstance().syncPushStatus(context);

            Intent intent = new Intent(context, PushService.class);
            intent.setAction(actionCheckConn);
            context.startService(intent);
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_qihoo");
        }
    }

    /**
     * 检查是否链接已经断开,bindService模式
     */
    public static void bindCheckConnection(Context context, ServiceConnection connection) {
        LogUtils.d(TAG, "checkConn");
        // Returns before preferences are read, so a null argument sends no alive event.
        if (context == null || connection == null) {
            return;
        }
        try {
            if (!SharePreferenceUtils.getInstance(context).getEnableNetwork()) {
                return;
            }
            QDasManager.startAliveEvent(context);
            PushStatusHelper.getInstance().syncPushStatus(context);

            Intent intent = new Intent(context, PushService.class);
            intent.setAction(actionCheckConn);
            // Binding reaches onBind, which returns pushStub; binding does not run onStartCommand,
            // so the caller triggers the check through CheckInterface rather than through this
            // action.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_qihoo");
        }
    }

    /**
     * The uid travels as the device_id extra and appId as app_id; onStartCommand reads both back
     * under the same keys.
     */
    public static void startPush(Context context, String appId, String uid) {
        LogUtils.i("PushService", "PushService");
        try {
            if (!SharePreferenceUtils.getInstance(context).getEnableNetwork()) {
                return;
            }
            Intent intent = new Intent(context, PushService.class);
            intent.setAction(actionStartPush);
            intent.putExtra("device_id", uid);
            intent.putExtra("app_id", appId);
            context.startService(intent);
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_qihoo");
        }
    }

    /**
     * 停止 Push
     */
    public static void stopPush(Context context) {
        // Unlike the start and check helpers, no network-preference check is made, so a stop is
        // sent even when network is disabled.
        try {
            Intent intent = new Intent(context, PushService.class);
            intent.setAction(actionStopPush);
            context.startService(intent);
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_qihoo");
        }
    }

    /**
     * Static, so it outlives a destroyed service instance; only the stop action clears it.
     */
    public static PushClient pushClient;

    public static PushService getInstance() {
        return instance;
    }

    @Override
    public boolean send(PushMessage message) {

        // With multiplexing on and the checker missing or ready, this reports success without
        // delivering anything.
        if (PushClientConfig.isSupportMultiplex(this)) {
            if (multiplexService == null || multiplexService.isReady()) {
                return true;
            }
        }

        LogUtils.d(TAG, "Send broadcast with message" + message.toString());
        boolean result = true;
        try {
            boolean returnEvent = false;
            for (PushContent content : message.getContents()) {
                LogUtils.d(TAG, "PushMessageObserver.PUSH_MESSAGE_RECV");
                // Ids that MessageIdCache reports as duplicates are skipped without counting as
                // failures.
                if (!MessageIdCache.getInstance().isDuplicate(content.getMessageId())) {
                    try {
                        Intent intent = new Intent(getApplicationContext(), PushLocalService.class);
                        // Android 8.0+ restricts starting services from the background, so in that
                        // case delivery goes through the binder; otherwise PushLocalService is
                        // started with message and message_id extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AndroidUtils.isAppForeground(this)) {
                            if (pushBinder != null) {
                                pushBinder.sendEvent(content.getMessageId(), new String(content.getContent()));
                            } else {
                                // Only flags that something was queued; the bind happens once,
                                // after the loop, however many messages were queued.
                                returnEvent = true;
                                pendingMessages.put(content.getMessageId(), new String(content.getContent()));
                            }
                        } else {
                            intent.putExtra("message", new String(content.getContent()));
                            intent.putExtra("message_id", content.getMessageId());
                            startService(intent);
                        }
                    } catch (Exception e) {
                        QDasManager.onError(this, e, "error_qihoo");
                    }
                }
            }
            if (returnEvent) {
                // Set before bindService so that onServiceConnected drains the queue rather than
                // calling flush.
                bindMode = 1;
                bindService(new Intent(getApplicationContext(), PushLocalService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e.toString(), e);
            QDasManager.onError(this, e, "error_qihoo");
            result = false;
        }
        return result;
    }

    /**
     * 启动给定服务的推送客户端
     */
    public static void startPushClientFor(PushService service, String uid) {
        service.connectClient(uid);
    }

    /**
     * 使用静态对象缓存客户端对象
     *
     * @param uid 设备id
     */
    public final void connectClient(String uid) {
        // Four cases follow. With no client, one is created. A different uid (TextUtils.equals
        // treats two nulls as equal) stops the old client and creates a new one. The same uid with
        // a client that is not working also recreates it. Otherwise start is called again on the
        // existing client. Example: a client running for "a" gets "b", so "a" is stopped and a
        // client for "b" is started.
        if (null == pushClient) {
            LogUtils.d(TAG, "onStartCommand，mPushClient == null");
            pushClient = new PushClient(uid, this);
            pushClient.start();
        } else if (!TextUtils.equals(uid, pushClient.getUid())) {
            LogUtils.d(TAG, "onStartCommand，mPushClient != null");
            LogUtils.d(TAG, "onStartCommand，uid：" + uid + " old uid:" + pushClient.getUid() + " isWorking:" + pushClient.isWorking());
            pushClient.stop();
            pushClient = new PushClient(uid, this);
            pushClient.start();
        } else if (!pushClient.isWorking()) {
            LogUtils.d(TAG, "onStartCommand，mPushClient != null   mPushClient.isWorking");
            pushClient.stop();
            pushClient = new PushClient(uid, this);
            pushClient.start();
        } else {
            LogUtils.d(TAG, "onStartCommand，mPushClient != null");
            if (null != pushClient) {
                LogUtils.d(TAG, "onStartCommand，mPushClient start");
                pushClient.start();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return pushStub;
    }

    @Override
    public void onCreate() {
        LogUtils.d(TAG, "PushService onCreate");
        super.onCreate();
        // Published before anything else runs, so InnerService and the static helpers can reach
        // this instance.
        instance = this;

        AppContext.setContext(getApplicationContext());
        // Built from the package name; for example, package com.example gives
        // com.example.cx.accounts.syncprovider.
        SyncProvider.AUTHORITY = getApplicationContext().getPackageName() + ".cx.accounts.syncprovider";
        // With multiplexing on, keep-alive waits until the checker calls onPushStart; otherwise it
        // starts at once.
        if (PushClientConfig.isSupportMultiplex(this)) {
            multiplexService = new PushReuseChecker(this, "360sdk_plugin_kill_push_service_tag", "Service");
            multiplexService.startDetection();
        } else {
            //初始化保活管理器
            initKeepAlive();
        }
    }

    @Override
    public void onDestroy() {
        if (PushClientConfig.isSupportMultiplex(this)) {
            if (multiplexService != null) {
                multiplexService.release();
            }
        }

        LogUtils.d(TAG, "onDestroy，isStop：" + isStopped);
        try {
            // All four steps share one try, so the first call that throws skips the rest. An
            // example is unregisterReceiver on a receiver never registered because keep-alive
            // never started. The error is reported and destruction continues.
            unregisterReceiver(screenReceiver);
            KeepAliveManager.getInstance(this).unregisterWake();
            unbindService(serviceConnection);
            isBound = false;
        } catch (Throwable e) {
            QDasManager.onError(this, e, "error_qihoo");
        }

        // The restart intent has no action, so onStartCommand matches none of its branches and
        // only the service itself comes back.
        if (!isStopped) {
            try {
                startService(new Intent(this, PushService.class));
            } catch (Throwable e) {
                LogUtils.d(TAG, "startService error ", e);
                QDasManager.onError(this, e, "error_qihoo");
            }
        }
        instance = null;
        super.onDestroy();
    }

    /**
     * 处理启动、停止、检查连接及命令等 action
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Returns START_STICKY without handling the intent, so the system may still recreate the
        // service.
        if (PushClientConfig.isSupportMultiplex(this)) {
            if (multiplexService == null || multiplexService.isReady()) {
                return START_STICKY;
            }
        }
        try {
            if (null != intent) {
                String action = intent.getAction();
                LogUtils.d(TAG, "onStartCommand，action：" + action);
                if (actionStartPush.equals(action)) {
                    // Cleared before connecting, so a later onDestroy restarts the service.
                    isStopped = false;

                    String appId = intent.getStringExtra("app_id");
                    StackConfig.getInstance().setAppId(appId);
                    String uid = intent.getStringExtra("device_id");
                    LogUtils.d(TAG, "onStartCommand，uid：" + uid + " appId:" + appId);
                    connectClient(uid);
                } else if (actionStopPush.equals(action)) {
                    // Marked stopped even when no client exists; the dispatch cache is cleared and
                    // the client dropped only if one was running.
                    isStopped = true;
                    if (pushClient != null) {
                        pushClient.stop();
                        DispatchManager.getInstance(getApplicationContext()).clearCache();
                        pushClient = null;
                    }
                } else if (actionCheckConn.equals(action)) {
                    checkPushClient();
                } else if ("action_command".equals(action)) {
                    String messageType = intent.getStringExtra("action_command");
                    String content = intent.getStringExtra("action_command_content");
                    if (pushClient != null) {
                        pushClient.sendCommand(messageType, content);
                    }
                }
            } else {
                // A null intent here means the system restarted the sticky service;
                // PushLocalService is restarted only if the client is not working.
                if (pushClient != null && pushClient.isWorking()) {
                    LogUtils.d(TAG, "Service is restarted,but push client is still working");
                } else {
                    LogUtils.d(TAG, "Service is restarted,but push client is not working");
                    Intent localIntent = new Intent(getApplicationContext(), PushLocalService.class);
                    localIntent.putExtra("restart", true);
                    startService(localIntent);
                }
            }
        } catch (Throwable e) {
            QDasManager.onError(this, e, "error_qihoo");
        }
        // Every path returns START_STICKY, including after a caught error.
        return START_STICKY;
    }

    public final void checkPushClient() {
        if (pushClient != null && pushClient.isWorking()) {
            LogUtils.d(TAG, " check: push client is still working");
        } else {
            LogUtils.d(TAG, " check: push client is not working");
            // On 8.0+ in the background it binds instead of starting a service, flushing at once
            // if already bound, or in mode 0 after connecting; in the foreground or on older
            // releases it starts PushLocalService with restart set to true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AndroidUtils.isAppForeground(PushService.this)) {
                try {
                    if (pushBinder != null) {
                        pushBinder.flush();
                    } else {
                        bindMode = 0;
                        bindService(new Intent(getApplicationContext(), PushLocalService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                } catch (Exception e) {
                    QDasManager.onError(this, e, "error_qihoo");
                }
            } else {
                Intent localIntent = new Intent(getApplicationContext(), PushLocalService.class);
                localIntent.putExtra("restart", true);
                startService(localIntent);
            }
        }
    }

    /**
     * 初始化保活管理器
     */
    public final void initKeepAlive() {
        try {
            //start inner service to elevate priority
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (PushClientConfig.isUseForgroundServiceKeepAlive()) {
                    startService(new Intent(this, InnerService.class));
                }
            }
            //注册锁屏开屏广播接收器,保活
            registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
            registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));

            KeepAliveManager.getInstance(this).setJobServiceKeepAlive(KeepAliveManager.keepAliveEnabled);
            KeepAliveManager.getInstance(this).registerWake();

            //8.0 及以上关闭账户同步保活
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                KeepAliveManager.getInstance(this).setAccountSyncKeepAlive(false);
            } else {
                KeepAliveManager.getInstance(this).setAccountSyncKeepAlive(KeepAliveManager.accountSyncEnabled);
            }
            // NotificationListenerService exists from API 18, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                enableNotificationService();
            }
        } catch (Throwable e) {
            QDasManager.onError(this, e, "error_qihoo");
        }
    }

    /**
     * 激活 NotificationListenerService
     */
    public final void enableNotificationService() {
        ComponentName thisComponent = new ComponentName(this, NotificationService.class);
        PackageManager pm = getPackageManager();
        // Disabling and then enabling, in this order, leaves the component enabled; DONT_KILL_APP
        // keeps the state changes from killing the app process.
        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onPushStart() {
        // Called by the reuse checker when this instance is chosen to run, and performs the
        // keep-alive setup that onCreate deferred.
        initKeepAlive();
    }

    @Override
    public void onPushStop() {
        LogUtils.d("MultiplexingManager", "(" + getPackageName() + ") 必须关闭 push service， service：" + PushService.this);
        // Set before stopSelf so that onDestroy does not restart the service.
        isStopped = true;
        LogUtils.d("MultiplexingManager", "(" + getPackageName() + ") 必须关闭 push service， service：" + PushService.this);
        stopSelf();
    }

    @Override
    public void disconnect() {
        if (PushClientConfig.isSupportMultiplex(this)) {
            if (multiplexService == null || multiplexService.isReady()) {
                return;
            }
        }
        try {
            LogUtils.d(TAG, "PushService onBindSuccess");
            LogUtils.d(TAG, "onBindSuccess");
            // Starts PushLocalService with the bindSuccess extra set to true, unless the
            // multiplexing gate returned first.
            Intent localIntent = new Intent(getApplicationContext(), PushLocalService.class);
            localIntent.putExtra("bindSuccess", true);
            startService(localIntent);
        } catch (Throwable throwable) {
            LogUtils.d(TAG, "startService error ", throwable);
            QDasManager.onError(this, throwable, "error_qihoo");
        }
    }

    @Override
    public void connect() {
        if (PushClientConfig.isSupportMultiplex(this)) {
            if (multiplexService == null || multiplexService.isReady()) {
                return;
            }
        }
        try {
            LogUtils.d(TAG, "PushService onConnectCanceled");
            LogUtils.d(TAG, "onConnectCanceled");
            // Starts PushLocalService with the connectCanceled extra set to true, behind the same
            // gate as disconnect.
            Intent localIntent = new Intent(getApplicationContext(), PushLocalService.class);
            localIntent.putExtra("connectCanceled", true);
            startService(localIntent);
        } catch (Throwable throwable) {
            LogUtils.d(TAG, "startService error ", throwable);
            QDasManager.onError(this, throwable, "error_qihoo");
        }
    }

    /**
     * Below API 18 only the outer service goes foreground, with id 1 and an empty notification.
     * From 18 to 20, when innerService is given, both go foreground with the same id 1. From 21
     * on, nothing happens.
     */
    public void startForegroundCompat(Service outerService, Service innerService) {
        try {
            if (outerService == null) {
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                outerService.startForeground(1, (new NotificationCompat.Builder(this)).build());
            } else if (innerService != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // 18 <= API < 21：内外两个 Service 以相同 id 前台启动
                    outerService.startForeground(1, (new NotificationCompat.Builder(this)).build());
                    innerService.startForeground(1, (new NotificationCompat.Builder(this)).build());
                }
            }
        } catch (Throwable e) {
            QDasManager.onError(this, e, "error_qihoo");
        }
    }


    /**
     * 启动时对 PushService 调用 startForegroundCompat 的内部 Service
     */
    public static class InnerService extends Service {
        @Override
        public void onCreate() {
            LogUtils.d(TAG, "InnerService onCreate");
            super.onCreate();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onDestroy() {
            LogUtils.d(TAG, "InnerService onDestroy");
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            try {
                if (PushService.getInstance() != null) {
                    // Each start command passes the live PushService as the outer service and this
                    // one as the inner; nothing happens when no PushService instance exists.
                    PushService.getInstance().startForegroundCompat(PushService.getInstance(), this);
                }
            } catch (Exception e) {
                QDasManager.onError(this, e, "error_qihoo");
            }
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
