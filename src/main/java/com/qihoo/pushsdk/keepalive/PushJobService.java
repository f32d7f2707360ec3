/*
 * Runs when a scheduled job fires and, if PushClientAgent allows a restart, wakes the push
 * service. On Android O and later, while the app is in the background, it uses a bound
 * CheckInterface. Otherwise it calls PushService.checkConnection. The ServiceConnection callbacks
 * keep service and isBound in step, onDestroy unbinds, and every job reports itself finished at
 * once.
 */
package com.qihoo.pushsdk.keepalive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.pushsdk.cx.PushService;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.qdas.QDasManager;

import push.ipc.CheckInterface;

/**
 * 定时任务触发时检查并唤醒push服务
 */
@TargetApi(value = 21)
public class PushJobService extends JobService {
    public static final String TAG = PushJobService.class.getSimpleName();
    public CheckInterface service;
    public boolean isBound = false;

    /**
     * On connect it stores the proxy, marks the binding and calls checkAlive. On disconnect it
     * clears both, so the next job binds again.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            setService(CheckInterface.CheckInterfaceStub.asInterface(service));
            setBound(true);
            try {
                if (null != getService()) {
                    getService().checkAlive();
                }
            } catch (Exception e) {
                QDasManager.onError(PushJobService.this, e, "error_qihoo");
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


    @Override
    public void onDestroy() {
        try {
            unbindService(connection);
            isBound = false;
        } catch (Exception e) {
            QDasManager.onError(this, e, "error_qihoo");
        }
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        //通过系统的定时任务去启动service
        //onStartJob，return false 系统认为任务未在处理中
        boolean canRestart = PushClientAgent.getInstance().getNeedRestart();
        // When no restart is needed the job ends without doing any work.
        if (!canRestart) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AndroidUtils.isAppForeground(this)) {
            try {
                // An existing binding is reused. Otherwise a bind is started, and checkAlive runs
                // later in onServiceConnected.
                if (isBound && null != getService()) {
                    getService().checkAlive();
                } else {
                    PushService.bindCheckConnection(this, connection);
                }
            } catch (Exception e) {
                QDasManager.onError(this, e, "error_qihoo");
            }
        } else {
            PushService.checkConnection(this);
        }
        // Returning false tells the scheduler the job is already done, so jobFinished is never
        // called. Any checkAlive from a pending bind happens after this.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtils.d(TAG, "onStopJob");
        // false asks the scheduler not to reschedule a job that was stopped early.
        return false;
    }
}
