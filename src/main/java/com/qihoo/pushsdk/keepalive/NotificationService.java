/*
 * Uses notification post and removal callbacks as a trigger to wake the app's push service, at
 * most once per checkInterval. On Android O and later, while the app is in the background, it
 * binds through PushService.bindCheckConnection and calls checkAlive on the bound CheckInterface.
 * Otherwise it calls PushService.checkConnection directly. The ServiceConnection callbacks set and
 * clear service and isBound, and onDestroy unbinds.
 */
package com.qihoo.pushsdk.keepalive;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.qihoo.pushsdk.cx.PushService;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.qdas.QDasManager;

import push.ipc.CheckInterface;

@TargetApi(value = 18)
public class NotificationService extends NotificationListenerService {

    public static final String TAG = NotificationService.class.getSimpleName();
    public long currentTime;
    // 记录push服务上次唤醒的时间
    public long lastPushTime = System.currentTimeMillis();
    // 唤醒push服务的时间间隔 60s
    public long checkInterval = 60 * 1000L;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. It is read together with
     * isBound before checkAlive is called.
     */
    public CheckInterface service;
    public boolean isBound = false;

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the CheckInterface proxy and calls checkAlive at once, so
            // the first bind also performs the wake-up that started it.
            setService(CheckInterface.CheckInterfaceStub.asInterface(service));
            setBound(true);
            try {
                if (null != getService()) {
                    getService().checkAlive();
                }
            } catch (Exception e) {
                QDasManager.onError(NotificationService.this, e, "error_qihoo");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            setService(null);
            setBound(false);
        }
    };

    private void setBound(boolean bound) {
        isBound = bound;
    }

    private CheckInterface getService() {
        return service;
    }

    private CheckInterface setService(CheckInterface service) {
        this.service = service;
        return service;
    }

    /**
     * 唤醒push服务
     */
    private void wakeUpPushService() {
        currentTime = System.currentTimeMillis();
        // Math.abs lets the check still pass if the clock moves backwards. With checkInterval
        // 60000 ms, a notification 30000 ms after lastPushTime is ignored and one 75000 ms after
        // it wakes the service. lastPushTime starts at construction time, so nothing is woken in
        // the first minute.
        if (Math.abs(currentTime - lastPushTime) >= checkInterval) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AndroidUtils.isAppForeground(this)) {
                try {
                    if (isBound && null != getService()) {
                        getService().checkAlive();
                        // Returning here leaves lastPushTime unchanged, so once the interval has
                        // passed, each later notification calls checkAlive while the binding
                        // holds.
                        return;
                    } else {
                        PushService.bindCheckConnection(this, connection);
                    }
                } catch (Exception e) {
                    QDasManager.onError(this, e, "error_qihoo");
                }
            } else {
                PushService.checkConnection(this);
            }
            // Reached after a bind attempt, a direct check or a caught error, and each of these
            // starts a new interval.
            lastPushTime = currentTime;
        }

    }

    @Override
    public void onDestroy() {
        try {
            // unbindService throws IllegalArgumentException if the connection was never bound. The
            // catch reports it, and super.onDestroy still runs.
            unbindService(connection);
            isBound = false;
        } catch (Exception e) {
            QDasManager.onError(this, e, "error_qihoo");
        }
        super.onDestroy();
    }

    @Override
    @TargetApi(21)
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        // The RankingMap overloads only delegate to super, which in the framework base class calls
        // the single-argument overloads below that do the wake-up.
        super.onNotificationPosted(sbn, rankingMap);
    }

    @Override
    @TargetApi(21)
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
        super.onNotificationRemoved(sbn, rankingMap);
    }

    @Override
    @TargetApi(18)
    public void onNotificationPosted(StatusBarNotification sbn) {
        LogUtils.d(TAG, "onNotificationPosted");
        try {
            // Any Throwable from the wake-up is reported and swallowed, so the listener callback
            // itself does not fail.
            wakeUpPushService();
        } catch (Throwable e) {
            QDasManager.onError(this, e, "error_qihoo");
        }
    }

    @Override
    @TargetApi(18)
    public void onNotificationRemoved(StatusBarNotification sbn) {
        LogUtils.d(TAG, "onNotificationRemoved");
        try {
            wakeUpPushService();
        } catch (Throwable e) {
            QDasManager.onError(this, e, "error_qihoo");
        }
    }
}
