/*
 * Fetches an OAID string from a service bound by the action "com.qihoo360.qos.QosService" inside
 * the app's own package. getOAIDSync binds, reads the value on a fresh thread once the binder
 * arrives, and waits on a latch up to a timeout. getOAIDAsync runs that blocking call on a
 * single-thread executor and posts the result to the main looper. It shuts the executor down after
 * each delivery, so later calls build a new one. The executor and handler are guarded by the lock
 * on OAIDHelper.class, which all instances share.
 */
package com.qihoo360.accounts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class OAIDHelper {
    private final Context mContext;
    private ExecutorService mSingleThreadExecutor;
    private Handler mInternalHandler;

    public OAIDHelper(Context context) {
        mContext = context;
    }

    public void getOAIDAsync(final OAIdCallback callback) {
        synchronized (OAIDHelper.class) {
            // the executor is shut down after each result, so recreate it when needed
            if (mSingleThreadExecutor == null || mSingleThreadExecutor.isShutdown()) {
                mSingleThreadExecutor = Executors.newSingleThreadExecutor();
            }
            if (mInternalHandler == null) {
                mInternalHandler = new Handler(Looper.getMainLooper());
            }
        // One-element array so the worker Runnable can hand its result to the posted Runnable; it
        // stays null if the wait is interrupted.
        final String[] oaid = new String[1];
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks the executor thread for up to three seconds; a timeout also yields
                    // null, and the callback is posted either way.
                    oaid[0] = getOAIDSync(3, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Posting to the main looper means onValue runs on the main thread.
                mInternalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onValue(oaid[0]);
                        // Shutting down here lets the worker thread end once the queued results
                        // have been delivered, and the next call creates a fresh executor.
                        synchronized (OAIDHelper.class) {
                            mSingleThreadExecutor.shutdown();
                        }
                    }
                });
            }
        });
        }
    }

    /**
     * Returns "" when binding fails or throws, null when the timeout passes, the service is not
     * ready or a remote call fails, and otherwise the service's value. ServiceConnection callbacks
     * arrive on the main thread, so a call from the main thread holds off onServiceConnected until
     * the wait ends and yields null.
     */
    public String getOAIDSync(int timeout, TimeUnit timeUnit) throws InterruptedException {
        final String[] oaid = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
                final IQOSService qosService = IQOSService.Stub.asInterface(serviceBinder);
                try {
                    // The binder calls run on their own thread so the main thread, where
                    // onServiceConnected runs, is not held by them.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String oaidValue = null;
                            try {
                                if (qosService.isServiceReady()) {
                                    try {
                                        oaidValue = qosService.getOAID();
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            oaid[0] = oaidValue;
                            latch.countDown();
                        }
                    }).start();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Unbinding right after the thread starts makes each connection
                        // single-use; the thread works with the proxy it already holds.
                        mContext.unbindService(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        //启动服务
        Intent intent = new Intent("com.qihoo360.qos.QosService");
        intent.setPackage(mContext.getPackageName());
        try {
            boolean bindResult = mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!bindResult) {
                Log.e("app", "unable bind qos service");
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        //等待结果
        latch.await(timeout, timeUnit);
        // The boolean from await is ignored; if the latch was not counted down in time, this still
        // holds null.
        return oaid[0];
    }

    public interface OAIdCallback {
        void onValue(String value);
    }
}
