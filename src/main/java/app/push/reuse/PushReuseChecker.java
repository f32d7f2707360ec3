/*
 * Arbitrates which of several processes sharing one kill action keeps push running, using each
 * instance's start time as its priority. startDetection registers this object for the kill
 * broadcast and a TCP status receiver, announces its own start time, then polls once a second
 * through the Handler. An instance that hears from an earlier-started peer calls stopPush, and one
 * that hears from a later peer rebroadcasts so that the peer stops. If fifteen seconds pass
 * without a stopPush, startPush runs, and release unregisters both receivers afterwards.
 */
package app.push.reuse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushManufactureManager;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.qdas.QDasManager;

/**
 * The class is itself the receiver for the kill action, so registerKillReceiver and
 * unregisterKillReceiver pass this instance.
 */
public class PushReuseChecker extends BroadcastReceiver {
    public final static String TAG = PushReuseChecker.class.getSimpleName();
    public Context context = null;
    public PushReuseListener listener = null;
    public String killAction = null; // 多进程复用"杀进程"行为的广播的Action
    public String logPrefix = null;
    public String processName = null;
    /**
     * Millisecond timestamp taken in the constructor. It is both this instance's priority, where
     * earlier wins, and its identity for recognising its own broadcasts.
     */
    public long startTime = 0;
    /**
     * Set by stopPush and read by the check task, so polling ends without starting push. startPush
     * and release clear it.
     */
    public boolean stopped = false;
    /**
     * Stays true until a decision is made: startPush and stopPush both set it false, and release
     * sets it true again.
     */
    public boolean ready = true;

    // 自杀广播参数
    private final static String PUSH_REUSE_SERVICE_KILL_PARAM_STARTTIME = "360sdk_plugin_kill_push_service_param_time";
    private final static String PUSH_REUSE_SERVICE_KILL_PARAM_PKNAME = "360sdk_plugin_kill_push_service_param_service_pname";
    private final static String PUSH_REUSE_SERVICE_KILL_PARAM_TCP = "360sdk_plugin_kill_push_service_param_tcp_log";

    /**
     * obj must be both a Context and a PushReuseListener, or the casts throw ClassCastException. A
     * null obj leaves context and listener null, so the start methods later return early or call
     * stopPush.
     */
    public <T> PushReuseChecker(T obj, String push_service_kill_action, String logPre) {
        if (obj == null) {
            return;
        }

        this.context = (Context) obj;
        this.listener = (PushReuseListener) obj;

        this.killAction = push_service_kill_action;
        logPrefix = logPre;
        // For example, logPre "Push" and package "a.b" give "Push-(a.b)：".
        logPrefix += "-(" + context.getPackageName() + ")：";
        startTime = System.currentTimeMillis();
        stopped = false;
        ready = true;
        // This holds the package name, which kill broadcasts carry as the sender label.
        processName = context.getPackageName();
    }

    /**
     * Builds the polling task and schedules its first run one second later. Without a context and
     * a listener nothing is scheduled, so push is never started from here.
     */
    public final void startCheck() {

        if (context == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        checking = true;
        checkTask = new Runnable() {
            public void run() {
                // Time is measured from construction, not from startCheck. With startTime 1000 and
                // a current time of 16000, cost is 15000 and the wait is over.
                final long cost = System.currentTimeMillis() - startTime;
                if (stopped || cost >= 15 * 1000) {
                    checking = false;
                    // Push starts only when the wait timed out without a stopPush. startPush is
                    // queued on the handler instead of running inline.
                    if (!stopped && listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startPush();
                            }
                        });
                    }
                } else {
                    // Instead of reposting itself, the task sends message 1, and its dispatch
                    // calls postDelayedCheck to schedule the next run one second later.
                    if (checking) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        };
        postDelayedCheck();
    }

    /**
     * Schedules checkTask one second ahead. Before startCheck has created the task, this does
     * nothing.
     */
    public final void postDelayedCheck() {
        if (handler != null && checkTask != null) {
            handler.postDelayed(checkTask, 1000);
        }
    }

    /**
     * The kill receiver is registered before the broadcast is sent, so replies from peers are not
     * missed, and the countdown starts last. This instance also receives its own broadcast, which
     * onReceive ignores because the start time matches.
     */
    public void startDetection() {
        LogUtils.d(TAG, logPrefix + "(TID:" + processName + ", ST:" + startTime + ")：------------ PUSH 推送多路复用检测开始 ------------");
        registerKillReceiver();
        registerTcpStatusReceiver();
        sendKillBroadcast();
        startCheck();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Marks this instance as the loser: it tells the listener, ends polling through stopped, then
     * unregisters and turns off push through PushManufactureManager.
     */
    public final void stopPush() {
        stopped = true;
        if (listener != null) {
            LogUtils.d(TAG, logPrefix + "(TID:" + processName + ", ST:" + startTime + ")：===== 退出 =====");
            listener.onPushStop();
        }
        ready = false;

        if (context == null) {
            return;
        }

        // 关闭 push 逻辑
        PushManufactureManager.getInstance().unregister(context.getApplicationContext());
        PushManufactureManager.getInstance().turnOffPush(context.getApplicationContext());
    }

    /**
     * Any failure to register counts as losing, so stopPush runs and the error goes to
     * QDasManager.onError.
     */
    public final void registerKillReceiver() {
        if (context == null) {
            stopPush();
            return;
        }
        try {

            LogUtils.d(TAG, logPrefix + "(TID:" + processName + ", ST:" + startTime + ")：注册【push service 自杀广播】接收器 ");

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(killAction);
            context.registerReceiver(PushReuseChecker.this, intentFilter);
        } catch (Throwable e) {
            LogUtils.e(TAG, logPrefix + "(TID:" + processName + ", ST:" + startTime + ")：多路复用检测异常 registerKillPushServiceReceiver , error：" + e.toString());
            stopPush();
            QDasManager.onError(context, e, "error_qihoo");
        }
    }

    /**
     * Exceptions, such as unregistering a receiver that was never registered, are caught, logged
     * and reported instead of thrown.
     */
    public final void unregisterKillReceiver() {
        if (context == null) {
            return;
        }
        try {
            LogUtils.d(TAG, logPrefix + "(TID:" + processName + ", ST:" + startTime + ")：注销 XXX【push service 自杀广播】接收器");
            context.unregisterReceiver(PushReuseChecker.this);
        } catch (Throwable e) {
            LogUtils.e(TAG, logPrefix + "(TID:" + processName + ", ST:" + startTime + ")：多路复用检测异常 unregisterKillPushServiceReceiver , error：" + e.toString());
            QDasManager.onError(context, e, "error_qihoo");
        }
    }

    /**
     * Sends this instance's start time and package name to every receiver of killAction, itself
     * included. startDetection sends it once, and it is sent again each time a later-started peer
     * is heard.
     */
    public final void sendKillBroadcast() {
        if (context == null) {
            stopPush();
            return;
        }

        try {
            LogUtils.d(TAG, logPrefix + "(TID:" + processName + ", ST:" + startTime + ")：发送【push service 自杀广播】 ");
            Intent intent = new Intent(killAction);
            intent.putExtra(PUSH_REUSE_SERVICE_KILL_PARAM_STARTTIME, startTime);
            intent.putExtra(PUSH_REUSE_SERVICE_KILL_PARAM_PKNAME, processName);
            // The static TCP status text is attached only after the TCP receiver has recorded a
            // non-empty one.
            if (!TextUtils.isEmpty(tcpStatusMessage)) {
                intent.putExtra(PUSH_REUSE_SERVICE_KILL_PARAM_TCP, tcpStatusMessage);
            }
            context.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.d(TAG, logPrefix + "(TID:" + processName + ", ST:" + startTime + ")：多路复用检测异常 sendKillPushServiceBroadcast, error：" + e.toString());
            stopPush();
            QDasManager.onError(context, e, "error_qihoo");
            return;
        }
    }

    /**
     * Unregisters both receivers, then clears state back to its initial ready values. Context is
     * nulled only after unregistering, because both unregister methods need it.
     */
    public void release() {
        unregisterKillReceiver();
        unregisterTcpStatusReceiver();
        context = null;
        listener = null;
        startTime = 0;
        processName = null;
        stopped = false;
        ready = true;
    }

    /**
     * Compares the sender's start time with ours. Equal means our own broadcast; larger means the
     * sender started later and must be told to stop; smaller means we lose. Example: we started at
     * 1000 and receive 1500, so we rebroadcast 1000, and the peer at 1500 then receives 1000 and
     * calls stopPush.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (ctx == null || intent == null) {
            return;
        }
        String fromPname = null;
        try {
            fromPname = intent.getStringExtra(PUSH_REUSE_SERVICE_KILL_PARAM_PKNAME);
        } catch (Exception e) {
            QDasManager.onError(context, e, "error_qihoo");
        }
        // A missing package name or TCP status only changes the log text, and each is replaced by
        // a fixed placeholder label.
        if (TextUtils.isEmpty(fromPname)) {
            fromPname = "544以下发送的广播无来源";
        }
        String tcpStatus = null;
        try {
            tcpStatus = intent.getStringExtra(PUSH_REUSE_SERVICE_KILL_PARAM_TCP);
        } catch (Exception e) {
            QDasManager.onError(context, e, "error_qihoo");
        }
        if (TextUtils.isEmpty(tcpStatus)) {
            tcpStatus = "tcp链接状态未知";
        }
        long comTime = 0;
        try {
            comTime = intent.getLongExtra(PUSH_REUSE_SERVICE_KILL_PARAM_STARTTIME, 0);
        } catch (Exception e) {
            LogUtils.d(TAG, logPrefix + "(TID:" + processName + ", ST:" + startTime + ")：解析【push service 自杀广播】参数发生异常, error：" + e.toString());
            QDasManager.onError(context, e, "error_qihoo");
            return;
        }
        // getLongExtra returns the default 0 when the extra is absent, so a broadcast without a
        // start time is ignored.
        if (comTime == 0) {
            LogUtils.d(TAG, logPrefix + "(TID:" + processName + ", ST:" + startTime + ")：接收到【push service 自杀广播】参数异常 （comTime == 0）");
            return;
        }
        if (comTime == startTime) {
            LogUtils.d(TAG, logPrefix + "(TID:" + processName + ", ST:" + startTime + ")：接收到【push service 自杀广播】启动参数为自己的启动时间，广播来源：" + fromPname + "(" + tcpStatus + ")");
            return;
        } else {
            LogUtils.d(TAG, logPrefix + "(TID:" + processName + ", ST:" + startTime + ")：接收到【push service 自杀广播】参数为 comTime：" + comTime + "，广播来源：" + fromPname + "(" + tcpStatus + ")");
            if (comTime > startTime) { // 对方后启动的，发送广播让对方关闭
                LogUtils.d(TAG, logPrefix + "(TID:" + processName + ", ST:" + startTime + ")：发送【push service 自杀广播】的 service 启动时间较晚， 需要关闭发送广播的service。广播来源：" + fromPname + "(" + tcpStatus + ")");
                sendKillBroadcast();
            } else { // 对方先启动的，关闭当前的 push
                LogUtils.d(TAG, logPrefix + "(TID:" + processName + ", ST:" + startTime + ")：发送【push service 自杀广播】的 service 启动时间较早， 需要关闭当前的service。广播来源：" + fromPname + "(" + tcpStatus + ")");
                stopPush();
            }
        }
    }

    /**
     * Marks this instance as the winner: it clears stopped, notifies the listener, then obtains,
     * registers and turns on push through PushManufactureManager. ready becomes false, as it does
     * in stopPush.
     */
    public final void startPush() {
        stopped = false;
        if (listener != null) {
            LogUtils.d(TAG, logPrefix + "(TID:" + processName + ", ST:" + startTime + ")：===== 启动 =====");
            listener.onPushStart();
        }
        ready = false;

        if (context == null) {
            return;
        }

        PushManufactureManager.getInstance().getPushManufacturer(context.getApplicationContext());
        PushManufactureManager.getInstance().register(context.getApplicationContext());
        PushManufactureManager.getInstance().turnOnPush(context.getApplicationContext());
    }

    /**
     * Bound to the Looper of the thread that constructs the checker, which must therefore have
     * one. The check task and startPush run on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg == null) {
                return;
            }
            // Runnables sent with post or postDelayed arrive with what 0 and are run by
            // super.dispatchMessage. Only the empty message 1 schedules the next check.
            switch (msg.what) {
                case 1:
                    postDelayedCheck();
                    break;
            }
        }
    };

    /**
     * Created by startCheck and null until then, which makes postDelayedCheck do nothing.
     */
    public Runnable checkTask = null;
    /**
     * Cleared when the wait ends. While it is false, the task sends no further message 1.
     */
    public boolean checking = true;

    //------------------------- TCP 链接状态
    public final static String ACTION_PLUGIN_PUSH_TCP_STATUS = "360sdk_plugin_push_tcp_status";
    // 广播参数
    public final static String ACTION_PLUGIN_PUSH_TCP_STATUS_PKNAME_PARAM = "360sdk_plugin_push_tcp_status_pkname_key";
    public final static String ACTION_PLUGIN_PUSH_TCP_STATUS_PARAM = "360sdk_plugin_push_tcp_status_str_key";

    /**
     * Being static, it is shared by every checker in the process and survives release. The latest
     * TCP status broadcast overwrites it.
     */
    public static String tcpStatusMessage = null;

    /**
     * Records TCP status broadcasts in tcpStatusMessage for the next kill broadcast. Its context
     * parameter shadows the field, so errors are reported with the checker's own context.
     */
    public BroadcastReceiver tcpStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_PLUGIN_PUSH_TCP_STATUS.equals(action)) {
                String tcppn = null;
                String tcpstr = null;
                try {
                    tcppn = intent.getStringExtra(ACTION_PLUGIN_PUSH_TCP_STATUS_PKNAME_PARAM);
                    tcpstr = intent.getStringExtra(ACTION_PLUGIN_PUSH_TCP_STATUS_PARAM);
                } catch (Exception e) {
                    LogUtils.d(TAG, "mTCPStatusReceiver try to receive bad data");
                    QDasManager.onError(PushReuseChecker.this.context, e, "error_qihoo");
                    return;
                }
                LogUtils.d(TAG, "mTCPStatusReceiver-packname:" + (TextUtils.isEmpty(tcppn) ? "null" : tcppn)
                        + " , status: " + (TextUtils.isEmpty(tcpstr) ? "null" : tcpstr));
                // Reset on every status broadcast. Package "a.b" with status "ok" gives
                // "TCP消息来自：【a.b】ok"; with both extras empty it stays empty and is not attached.
                tcpStatusMessage = "";
                if (!TextUtils.isEmpty(tcppn)) {
                    tcpStatusMessage = "TCP消息来自：【" + tcppn + "】";
                }
                if (!TextUtils.isEmpty(tcpstr)) {
                    tcpStatusMessage += tcpstr;
                }
            }
        }
    };

    /**
     * Failures here are only logged and reported and, unlike with the kill receiver, do not stop
     * push.
     */
    public final void registerTcpStatusReceiver() {
        if (context == null) {
            LogUtils.d(TAG, "registerTCPIsSuccessReceiver  , mContext is null.");
            unregisterTcpStatusReceiver();
            return;
        }

        try {
            LogUtils.d(TAG, "：注册【TCP状态通知】接收器 ");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_PLUGIN_PUSH_TCP_STATUS);
            context.registerReceiver(tcpStatusReceiver, intentFilter);
        } catch (Throwable e) {
            LogUtils.e(TAG, "TCP检测异常 registerTCPIsSuccessReceiver , error：", e);
            unregisterTcpStatusReceiver();
            QDasManager.onError(context, e, "error_qihoo");
        }
    }

    /**
     * As in unregisterKillReceiver, any exception is caught and reported.
     */
    public final void unregisterTcpStatusReceiver() {
        if (context == null) {
            return;
        }
        try {
            LogUtils.d(TAG, "注销 XXX【TCP 状态】接收器");
            context.unregisterReceiver(tcpStatusReceiver);
        } catch (Throwable e) {
            LogUtils.e(TAG, e.toString());
            QDasManager.onError(context, e, "error_qihoo");
        }
    }
}
