/*
 * Keeps one push connection alive for a device id. start() asks DispatchManager for a server
 * config, onConfigLoad opens a NioConnection, onConnected sends a bind message, and a successful
 * bind ack starts a ping/pong heartbeat. All sends and connect attempts run on one single-threaded
 * scheduled executor. Timeouts, send failures or a stale receive timestamp lead back through
 * onDisconnected or reconnect, which waits 1000·2^n ms before asking for config again. isStop,
 * isConnecting, lastRecvTimestamp and mReconnectCount are shared by these paths and decide whether
 * a new attempt may begin. Once stop() has run, start() can no longer restart the client.
 */
package com.qihoo.pushsdk.cx;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.stack.config.StackConfig;
import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;

import push.channel.NioConnection;
import push.config.DispatchManager;
import push.config.DispatchState;
import push.config.PushConfig;
import push.dispatch.model.DispatchListener;
import push.dispatch.model.ErrorCallback;
import push.dispatch.model.ServerAddress;
import push.message.MessageDispatcher;
import push.message.PushMessageParser;
import push.message2.MessageBuilder;
import push.message2.PushMessage;
import push.register.RegisterInfo;
import net.valroza.event.SocketEventListener;
import net.valroza.event.SocketSession;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Receives connection and message callbacks from the MessageDispatcher built in startConnect, and
 * config results from DispatchManager.
 */
public class PushClient implements SocketEventListener<PushMessage>, DispatchManager.ConfigLoadListener {
    private static final String TAG = PushClient.class.getSimpleName();

    private Context mContext;
    private final StackConfig mStackConfig;
    public String mDeviceId;
    private PushConfig mUsedPushConfig;
    private SocketSession pushMessageObserver;
    private NioConnection mConnection;
    private DispatchManager mConfigDispatcher;
    private ScheduledExecutorService mScheduleExecutorService;
    private ScheduledFuture<?> mReconnectingFuture = null;
    private ScheduledFuture<?> mSendPingFuture = null;
    private DispatchListener mResponseTimeOutEventManager;
    /**
     * Exponent for the reconnect backoff. It is raised once per scheduled reconnect and set back
     * to 0 by start() and by a bind ack with r equal to "0".
     */
    private int mReconnectCount;
    private SocketChannel mSocketChannel;
    /**
     * Time of the last bind ack, pong or pushed message. isConnected compares it with the
     * heartbeat timeout, so a silent socket counts as not connected.
     */
    private long lastRecvTimestamp;
    /**
     * Once set by stop() it is never cleared, and every entry point and scheduled task checks it
     * first.
     */
    private boolean isStop = false;
    /**
     * True from the moment a config request is made until the connect succeeds, fails or times
     * out. isWorking uses it to stop a second attempt from starting in parallel.
     */
    private boolean isConnecting;

    /**
     * The session argument is cast to both SocketSession and Context, so the object passed in must
     * implement both or a ClassCastException is thrown here.
     */
    public <T> PushClient(String deviceId, T socketSession) {
        mDeviceId = deviceId;
        // A single thread runs sends, connect attempts and reconnect delays in submission order.
        mScheduleExecutorService = Executors.newScheduledThreadPool(1);
        mConfigDispatcher = DispatchManager.getInstance(AppContext.getContext());
        mStackConfig = StackConfig.getInstance();
        pushMessageObserver = (SocketSession) socketSession;
        mContext = (Context) socketSession;
    }


    /**
     * Sends the register (bind) message on an open channel. Without a channel or a loaded config
     * it starts a reconnect instead, because a bind cannot be built or delivered.
     */
    private void bind() {
        if (isStop) {
            return;
        }
        if (mSocketChannel == null || !mSocketChannel.isConnected()) {
            LogUtils.d(TAG, "onTermNeedBind mSocketChannel is not connected,so need to connect to server");
            reconnect();
            return;
        }
        if (mUsedPushConfig == null) {
            LogUtils.d(TAG, "bind mUsedPushConfig is null");
            reconnect();
            return;
        }
        LogUtils.d(TAG, "bind mDeviceId:" + mDeviceId);
        RegisterInfo registerInfo = new RegisterInfo();
        registerInfo.setAppId(mStackConfig.getAppId());
        registerInfo.setRegisterId(mDeviceId);
        PushMessage bindMessage = MessageBuilder.createRegisterMessage(registerInfo, mUsedPushConfig);
        reportIfDiEmpty(bindMessage);
        try {
            // 等待bind回应超时
            ServerAddress bindTimeoutEvent = new ServerAddress(bindMessage, mStackConfig.getBindTimeout(), new ServerAddress.ResultCallback() {
                @Override
                public void onResult(String eventId, boolean timeout) {
                    LogUtils.d(TAG, "bind ack timeout eventId:" + eventId);
                    onDisconnected();// bind ack timeout,then reconnect
                }
            });
            sendMessage(bindMessage, 0, bindTimeoutEvent, null);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getLocalizedMessage(), e);
            QDasManager.onError(mContext, e, "error_qihoo");
        }
    }

    /**
     * Stops the current NioConnection, closes and forgets the channel, then calls onStart on the
     * timeout manager. It leaves mConnection itself in place, so the next startConnect replaces
     * it.
     */
    private synchronized void disconnect() {
        LogUtils.d(TAG, "PushClient_state disconnect ");
        LogUtils.d(TAG, "[disconnect]");
        if (mConnection != null) {
            mConnection.stop();
        }
        if (mSocketChannel != null) {
            try {
                LogUtils.d(TAG, "mSocketChannel!=null,try to close");
                mSocketChannel.close();
            } catch (Exception e) {
                // A close failure is only reported. The channel is still set to null, so later
                // isConnected checks fail.
                QDasManager.onError(mContext, e, "error_qihoo");
            }
            mSocketChannel = null;
        }
        if (mResponseTimeOutEventManager != null) {
            mResponseTimeOutEventManager.onStart();
        }
    }

    /**
     * Computes the backoff before the counter is raised. Counts 0, 1, 2 and 3 give 1000, 2000,
     * 4000 and 8000 ms. The result keeps doubling with each failure until a successful bind or a
     * call to start() resets the count.
     */
    private long getNextLoadConfigPending() {
        LogUtils.d(TAG, "getNextLoadConfigPending mGetDispatchListFailedCount:" + mReconnectCount);
        double count = Math.pow(2, mReconnectCount);
        return (long) (1000 * count);
    }

    /**
     * Backs off and then asks for a new config. It returns early while stopped, while connected or
     * connecting, or while an earlier reconnect is still waiting, so overlapping failures produce
     * only one scheduled attempt.
     */
    private synchronized void reconnect() {
        if (isStop) return;
        if (isWorking()) {
            return;
        }

        if (mReconnectingFuture != null && !mReconnectingFuture.isDone()) {
            return;
        }

        disconnect();//先断开老的状态
        long timeout = getNextLoadConfigPending();
        LogUtils.d(TAG, "[======= reconnect =======] pendingTime:" + timeout);
        mReconnectCount++;
        mReconnectingFuture = mScheduleExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                // The checks are repeated because start(), stop() or another attempt may change
                // the state during the delay.
                if (!isStop && !isWorking()) {
                    //需要在前面标记，之前的调用在setConnecting前已经return
                    setConnecting(true);
                    mConfigDispatcher.requestConfig(PushClient.this, true);
                }
            }
        }, timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * 对di为空进行上报
     *
     * @param bindMessage
     */
    private void reportIfDiEmpty(PushMessage bindMessage) {
        // The lookup is wrapped in try so that a reporting problem never prevents the bind from
        // being sent.
        try {
            String di = bindMessage.getHeader("di");
            if (TextUtils.isEmpty(di)) {
                QDasManager.onError(mContext, " bind:bindMessage设备信息为空", "error_qihoo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送结果，详情参考 {@link com.qihoo.manufacturer.PushMessageModel}
     *
     * @param context
     * @param message
     */
    private void sendErrorCallback(Context context, PushMessage message) {

        // Only op 17 messages produce a callback. When the send fails, an alias result marked
        // unsuccessful is pushed with the message's sa header, or with an empty alias when sa is
        // missing.
        if (message.getOp() == 17) {
            String sa = message.getHeader("sa");
            if (TextUtils.isEmpty(sa)) {
                PushMessageModel item = new PushMessageModel();
                item.messageSource = "qihoo";
                item.messageType = "key_on_set_alias";
                item.alias = "";
                item.aliasSuccess = false;
                PushMessageManager.getInstance().sendMessage(context, item);
            } else {
                PushMessageModel item = new PushMessageModel();
                item.messageSource = "qihoo";
                item.messageType = "key_on_set_alias";
                item.alias = sa;
                item.aliasSuccess = false;
                PushMessageManager.getInstance().sendMessage(context, item);
            }
        }

    }

    /**
     * 厂商token同步
     *
     * @param command_content deviceToken，为空时读取本地保存的token
     */
    private void sendManufacturerDeviceToken(String command_content) {

        // An empty argument falls back to the token stored in shared preferences. If that is empty
        // too, nothing is sent.
        LogUtils.i(TAG, "token deviceToken=" + command_content);
        if (TextUtils.isEmpty(command_content)) {
            command_content = SharePreferenceUtils.getInstance(AppContext.getContext()).getManufacturerDeviceToken();
            if (TextUtils.isEmpty(command_content)) {
                return;
            }
        }
        PushMessage message = MessageBuilder.createDeviceTokenMessage(command_content);
        sendMessage(message);


    }

    /**
     * Schedules the next heartbeat. If a ping future is still pending it returns, so the repeated
     * pong→ping cycle keeps a single ping in flight.
     */
    private void sendPing() throws IOException {

        if (mSendPingFuture != null && !mSendPingFuture.isDone()) {
            LogUtils.d(TAG, "Schedule to send ping, but has ping in schedule already！");
            return;
        }
        PushMessage pingMessage = MessageBuilder.createHeartbeatMessage();
        ServerAddress pongTimeoutEvent = new ServerAddress(pingMessage, mStackConfig.getPingTimeout(), new ServerAddress.ResultCallback() {
            @Override
            public void onResult(String eventId, boolean timeout) {
                LogUtils.d(TAG, "pong timeout eventId:" + eventId);
                onDisconnected();// pong timeout, drop the dead connection and reconnect
            }
        });
        // The ping is delayed by 15000 ms less than the heartbeat timeout: 60000 gives 45000 ms.
        // If the timeout is 15000 or less the delay is zero or negative, and the executor then
        // runs the task at once.
        sendMessage(pingMessage, (long) mUsedPushConfig.getHeartbeatTimeout() - 15000, pongTimeoutEvent, null);

    }

    private void setConnecting(boolean isConnecting) {
        LogUtils.d(TAG, "setConnecting:" + isConnecting);
        this.isConnecting = isConnecting;
    }

    /**
     * Builds a new NioConnection for each attempt and makes it the timeout manager too. The socket
     * is opened on the executor thread, where a connect timeout watch is registered.
     */
    private void startConnect() {
        if (isStop) return;
        if (mUsedPushConfig == null) {
            LogUtils.d(TAG, "startConnect mUsedPushConfig is null");
            return;
        }
        //开始连socket
        LogUtils.d(TAG, String.format("[startConnect ip:%s,port:%s]", mUsedPushConfig.getServerIp(), mUsedPushConfig.getServerPort()));

        //更新连接为最新的

        mConnection = new NioConnection(new MessageDispatcher(this),
                new PushMessageParser());
        mResponseTimeOutEventManager = mConnection;
        mScheduleExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.d(TAG, "[PushStackAgent try connecting remote]");
                    InetSocketAddress sockAddr = new InetSocketAddress(mUsedPushConfig.getServerIp(),
                            mUsedPushConfig.getServerPort());
                    LogUtils.d(TAG, "[PushStackAgent address]" + sockAddr);
                    mConnection.start(sockAddr);
                    //加入connect超时监听
                    ServerAddress connectTimeoutEvent = new ServerAddress(ServerAddress.PROTOCOL_VERSION + "",
                            mStackConfig.getConnectTimeout(), new ServerAddress.ResultCallback() {
                        @Override
                        public void onResult(String eventId, boolean timeout) {
                            if (timeout) {
                                LogUtils.d(TAG, "onEvent connecting timeout");
                                setConnecting(false);
                                reconnect();
                            }
                        }
                    });
                    mResponseTimeOutEventManager.onServerSelected(connectTimeoutEvent);
                } catch (IOException e) {
                    QDasManager.onError(mContext, e, "error_qihoo");
                    setConnecting(false);
                    reconnect();
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    public String getUid() {
        return mDeviceId;
    }

    public synchronized boolean isConnected() {
        // All three conditions must hold. With a heartbeat timeout of 60000 ms, the link counts as
        // connected only if something was received within the last 70000 ms.
        boolean connected = (mSocketChannel != null && mSocketChannel.isConnected() &&
                mUsedPushConfig != null &&
                System.currentTimeMillis() - lastRecvTimestamp < (long) (10000 + mUsedPushConfig.getHeartbeatTimeout()));
        LogUtils.d(TAG, "isConnected:" + connected);
        return connected;
    }

    public boolean isWorking() {
        // While this is true, start() and reconnect do nothing, which prevents two connect paths
        // from running at once.
        return isConnected() || isConnecting;
    }

    @Override
    public void onConfigLoad(DispatchState dispatchType, PushConfig pushConfig, boolean configOk, int errorReason, boolean newAppVer) {
        if (isStop) {
            return;
        }

        // Each failure clears mUsedPushConfig and the connecting flag. Error reason 1 hands
        // control to the session's connect() instead of scheduling a backoff reconnect.
        if (!configOk || pushConfig == null || dispatchType == null) {
            setConnecting(false);
            LogUtils.d(TAG, "onConfigLoad failed ,try again reason:" + errorReason);
            mUsedPushConfig = null;
            // 1: 网络未连接
            if (errorReason == 1) {
                LogUtils.d(TAG, "onConfigLoad failed!!! network is not connected!!!,don't try to reconnect");
                if (pushMessageObserver != null) {
                    pushMessageObserver.connect();
                }
            } else {
                LogUtils.d(TAG, "onConfigLoad failed!!!");
                reconnect();
            }
            return;
        }
        // The config must be stored before startConnect, which reads the server ip and port from
        // it.
        mUsedPushConfig = pushConfig;
        startConnect();
    }

    /**
     * 链接通道
     *
     * @param socketChannel
     */
    @Override
    public void onConnected(SocketChannel socketChannel) {
        // The flag is cleared before the null check, so a null channel falls through
        // onDisconnected into a normal reconnect.
        setConnecting(false);
        LogUtils.d(TAG, "PushClient_state onConnected ");
        if (socketChannel == null) {
            onDisconnected();
            return;
        }
        mSocketChannel = socketChannel;
        //onConnected之后才是真正的连接上了服务器
        //onConnected之前，都还在选址和连接阶段，所以还是属于loading
        if (mResponseTimeOutEventManager != null) {
            mResponseTimeOutEventManager.onAddress(ServerAddress.PROTOCOL_VERSION + "");
        }
        //绑定推送 bind
        bind();
    }

    /**
     * 断开通道
     */
    @Override
    public void onDisconnected() {
        LogUtils.d(TAG, "PushClient_state onDisconnected ");
        setConnecting(false);
        disconnect();
        // The flag must be cleared before reconnect, which otherwise sees isWorking as true and
        // returns without scheduling anything.
        reconnect();
    }

    @Override
    public void onSendBind(PushMessage pushMessage, boolean isTimeOut) {

    }

    @Override
    public void onSendPing(PushMessage pushMessage, boolean isTimeOut) {

    }

    /**
     * 命令处理
     *
     * @param command_type
     * @param command_content
     */
    public void sendCommand(String command_type, String command_content) {
        // The command type is matched without regard to case. set_alias and unset_alias both send
        // a session message built from the content. Unknown types are ignored.
        if ("set_alias".equalsIgnoreCase(command_type)) {
            LogUtils.i("TAG", "设置别名sendCommand");
            PushMessage message = MessageBuilder.createSessionMessage(command_content);
            sendMessage(message);

        } else if ("unset_alias".equalsIgnoreCase(command_type)) {
            PushMessage message = MessageBuilder.createSessionMessage(command_content);
            sendMessage(message);
        } else if ("manufacturer_token".equalsIgnoreCase(command_type)) {

            LogUtils.i(TAG, "token command_content=" + command_content);
            sendManufacturerDeviceToken(command_content);
        }
    }

    @Override
    public void onSendMsgAck(PushMessage pushMessage, boolean isTimeOut) {
    }

    @Override
    public void onSendUnBind(PushMessage pushMessage, boolean isTimeOut) {

    }

    /**
     * Casts the object to PushMessage, so any other type throws ClassCastException before anything
     * is scheduled.
     */
    public void sendMessage(Object pushMessage, long delayTime, ServerAddress responseEvent, ErrorCallback errorCallback) throws
            IOException {
        sendMessage((PushMessage) pushMessage, delayTime, responseEvent, errorCallback);
    }

    /**
     * 启动链接
     */
    public boolean start() {

        // Does nothing while stopped or already working, yet returns true in every case. Otherwise
        // it cancels a waiting backoff, clears old state, resets the backoff exponent and requests
        // config at once.
        if (!isStop && !isWorking()) {
            //需要在前面标记
            setConnecting(true);
            if (mReconnectingFuture != null && !mReconnectingFuture.isDone()) {
                mReconnectingFuture.cancel(true);
            }
            disconnect();
            //重连次数
            mReconnectCount = 0;
            //loadConfig
            mConfigDispatcher.requestConfig(PushClient.this, true);
        }
        return true;
    }

    /**
     * 状态重置
     */
    public void stop() {
        // Setting isStop first makes scheduled tasks and callbacks that are already queued return
        // early. shutdownNow also interrupts the pending tasks.
        if (isStop) {
            return;
        }
        isStop = true;
        if (mResponseTimeOutEventManager != null) {
            mResponseTimeOutEventManager.onStart();
            mResponseTimeOutEventManager = null;
        }
        if (mScheduleExecutorService != null) {
            mScheduleExecutorService.shutdownNow();
            mScheduleExecutorService = null;
        }
        mConfigDispatcher = null;
        pushMessageObserver = null;
        mDeviceId = null;
        disconnect();
    }

    @Override
    public void onRecvAliasAck(PushMessage message) {
        try {
            // Only op 17 acks are forwarded. Success means header f equals "0". An empty sa is
            // passed to PushLocalService as unset_alias, any other value as set_alias.
            if (mContext != null && message != null && message.getOp() == 17) {
                Intent intent = new Intent(mContext.getApplicationContext(), PushLocalService.class);
                String sa = message.getHeader("sa");
                String f = message.getHeader("f");
                boolean flag = TextUtils.equals(f, "0");
                intent.putExtra("set_alias_success", flag);
                if (TextUtils.isEmpty(sa)) {
                    intent.putExtra("unset_alias", "");
                } else {
                    intent.putExtra("set_alias", sa);
                }
                mContext.startService(intent);
            }
        } catch (Throwable e) {
            QDasManager.onError(mContext, e, "error_qihoo");
        }
    }

    @Override
    public void onRecvBindAck(PushMessage message) {
        LogUtils.d(TAG, "PushClient_state onRecvBindAck");
        if (mUsedPushConfig == null) {
            LogUtils.v(TAG, "onRecvBindAck mUsedPushConfig is null");
            return;
        }

        // Only r equal to "0" continues. Any other value returns without resetting the backoff and
        // without passing the ack to the timeout manager.
        String bindResult = message.getHeader("r");
        if (!TextUtils.equals(bindResult, "0")) {
            LogUtils.d(TAG, "onRecvBindAck bind result server tell client r:0 success，r:1 fail");
            return;
        }

        mReconnectCount = 0;
        // Refreshing the timestamp here makes isConnected true straight after binding, before the
        // first pong arrives.
        lastRecvTimestamp = System.currentTimeMillis();
        try {
            if (pushMessageObserver != null) {
                pushMessageObserver.disconnect();
            }
            if (mResponseTimeOutEventManager != null) {
                mResponseTimeOutEventManager.onMessage(message);
            }

            // Sending an empty token makes sendManufacturerDeviceToken use the stored one. The
            // first ping is then scheduled, which starts the heartbeat loop.
            sendManufacturerDeviceToken("");//不等，直接发
            sendPing();

        } catch (Exception e) {
            LogUtils.e(TAG, "onRecvBindAck exception ", e);
            QDasManager.onError(mContext, e, "error_qihoo");
        }
    }

    @Override
    public void onRecvManufacturerTokenAck(PushMessage message) {
        //更新token上报的时间
        SharePreferenceUtils.getInstance(AppContext.getContext()).setSendTokenLastTime(System.currentTimeMillis() + "");
    }

    @Override
    public void onRecvMessage(PushMessage message) {
        lastRecvTimestamp = System.currentTimeMillis();
        boolean isSendMessageToApp = false;

        // The ack is sent only when the message carries an ack id and the session's send returned
        // true. In every other case the message is only logged.
        String ackID = message.getHeader("ack");
        if (pushMessageObserver != null) {
            isSendMessageToApp = pushMessageObserver.send(message);
        }
        if (!TextUtils.isEmpty(ackID) && isSendMessageToApp) {
            PushMessage ackMessage = MessageBuilder.createAckMessage(ackID);
            try {
                sendMessage(ackMessage, 0, null, null);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getLocalizedMessage(), e);
                QDasManager.onError(mContext, e, "error_qihoo");
            }
        } else {
            LogUtils.e(TAG, String.format("the ack is null and isSendMessageToApp:%b,please check", isSendMessageToApp));
        }
    }

    @Override
    public void onRecvPong(PushMessage message) {
        if (mUsedPushConfig == null) {
            LogUtils.v(TAG, "onRecvPong mUsedPushConfig is null");
            return;
        }
        //对server 回复的ping 更新时间戳
        lastRecvTimestamp = System.currentTimeMillis();
        try {
            if (mResponseTimeOutEventManager != null) {
                mResponseTimeOutEventManager.onMessage(message);
            }
            sendPing();
        } catch (Exception e) {
            QDasManager.onError(mContext, e, "error_qihoo");
        }
    }

    @Override
    public void onRecvUnbindAck(PushMessage message) {
        if (pushMessageObserver != null) {
            pushMessageObserver.connect();
        }
        if (mResponseTimeOutEventManager != null) {
            mResponseTimeOutEventManager.onMessage(message);
        }
    }

    /**
     * Schedules the write after delayTime. The channel and connection are read when the task runs,
     * not now, so a message queued before a reconnect goes out on whichever channel exists then,
     * or is dropped with a log line.
     */
    public void sendMessage(final PushMessage message, long delayTime, final ServerAddress responseEvent, final ErrorCallback errorCallback) throws
            IOException {

        if (isStop) {
            return;
        }
        ScheduledFuture scheduledFuture = mScheduleExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                if (isStop) {
                    return;
                }
                if (mConnection != null && mSocketChannel != null) {
                    try {
                        LogUtils.v(TAG, "sendMessage " + message.toString());
                        mConnection.sendMessage(mSocketChannel, message);
                        // The response event is registered only after a successful write, so its
                        // timeout counts from the send rather than from scheduling.
                        if (responseEvent != null) {
                            LogUtils.d(TAG, "=== >mResponseTimeOutEventManager.addResponseTimeOutEvent ==== >");
                            if (mResponseTimeOutEventManager != null) {
                                mResponseTimeOutEventManager.onServerSelected(responseEvent);
                            }
                        } else {
                            LogUtils.d(TAG, String.format("sendMessage responseTimeOutEvent == null message:%s", message.toString()));
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.getMessage(), e);
                        if (errorCallback != null) {
                            errorCallback.onError(e);
                        }
                        QDasManager.onError(mContext, e, "error_qihoo");
                    }
                    return;
                }
                LogUtils.v(TAG, "sendMessage mConnection:" + mConnection + " mSocketChannel:" + mSocketChannel);
            }
        }, delayTime, TimeUnit.MILLISECONDS);

        // op 0: ping
        if (message.getOp() == 0) {
            // Keeping the ping's future lets sendPing see that a ping is already waiting.
            mSendPingFuture = scheduledFuture;
        }

    }

    /**
     * Sends without delay and without a response timeout. Any exception during the write,
     * including one from a missing connection, leads to sendErrorCallback. That callback acts only
     * for op 17 messages.
     */
    private void sendMessage(final PushMessage message) {
        LogUtils.d(TAG, "sendMessage:");
        try {
            // After stop() the executor is null, so queued commands are silently dropped.
            if (mScheduleExecutorService == null) {
                return;
            }
            mScheduleExecutorService.schedule(new Runnable() {
                @Override
                public void run() {

                    try {
                        LogUtils.d(TAG, "准备开始发送token:" + message.getHeader("dt"));
                        mConnection.sendMessage(mSocketChannel, message);
                        LogUtils.d(TAG, "发送成功，token为：" + message.getHeader("dt"));
                    } catch (Exception e) {
                        if (message != null && mContext != null) {
                            sendErrorCallback(mContext, message);
                        }
                        QDasManager.onError(mContext, e, "error_qihoo");
                    }
                }
            }, 0, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            QDasManager.onError(mContext, e, "error_qihoo");
        }


    }

}
