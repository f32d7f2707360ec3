/*
 * Process-wide singleton that keeps one connection to the account manager service, with service
 * callbacks delivered on a private HandlerThread. The connection object is created on a separate
 * thread, so calls made right after getInstance may find it missing or still pending and return
 * false or null. Each operation runs only if the connection reported success, then, if the
 * connection is missing or ended without success, reports "unconnected", closes it and starts a
 * new createAm. Callers retry until a call succeeds; destory() closes the connection, stops the
 * thread and clears the singleton.
 */
package com.qihoo360.accounts.sso.cli;

import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.AccountReportUtils;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.sso.cli.m.Report;

import sso.client.core.SsoServiceCallback;

import java.util.concurrent.atomic.AtomicInteger;

public class QihooSsoAPI {

    /**
     * Non-blocking counterpart of QihooAmAPI.LocalAm: callbacks only set flags, which the API
     * polls through isDone and isConnected instead of waiting.
     */
    public class LocalAm implements SsoServiceCallback {
        private final QihooAccountManager mAm;
        private boolean mDone;
        private boolean mSuccess;

        
        public LocalAm(final Context context, Looper mLooper) {
            mAm = new QihooAccountManager(context, this, mLooper);
        }

        
        /**
         * Marks the connection finished and failed, so disconnected() treats it as lost.
         */
        public void disConnect() {
            mSuccess = false;
            mDone = true;
        }



        public QihooAccountManager getAm() {
            return mAm;
        }

        public boolean isConnected() {
            return mSuccess;
        }
        public boolean isDone() {
            return mDone;
        }
        /* (non-Javadoc)
         * @see sso.account.service.SsoServiceCallback#onServiceConnected() */
        @Override
        public void onServiceConnected() {
            mDone = true;
            mSuccess = true;
        }

        /* (non-Javadoc)
         * @see sso.account.service.SsoServiceCallback#onServiceDisconnected() */
        @Override
        public void onServiceDisconnected() {
            mDone = true;
            mSuccess = false;
        }

        /* (non-Javadoc)
         * @see sso.account.service.SsoServiceCallback#onServiceError(int) */
        @Override
        public void onServiceError(final int errno) {
            mDone = true;
            mSuccess = false;
        }
    }

    private final String TAG = "ACCOUNT.QihooSsoAPI";
    /**
     * null until createAm's thread builds it and again after close; written on that thread and
     * read by callers without locking.
     */
    private LocalAm mLocalAm = null;
    private Context mContext;
    private static QihooSsoAPI instance = null;

    /**
     * Supplies the looper for the manager's callbacks; null after destory.
     */
    private HandlerThread mHandlerThread;

    
    private QihooSsoAPI(Context mContext) {
        super();
        this.mContext = mContext;
        mHandlerThread = new HandlerThread("sso_account_thread");
        mHandlerThread.start();
        createAm(mContext);
    }
    
    /**
     * Used only as a lock in createAm; its integer value is never read.
     */
    private AtomicInteger mutex = new AtomicInteger();

    /**
     * Builds the LocalAm asynchronously; the null check under mutex keeps overlapping createAm
     * threads from creating two. An exception leaves mLocalAm null, so the next operation's
     * disconnected() check starts another attempt.
     */
    private final void createAm(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mutex) {
                    if (mLocalAm == null) {
                        try {
                            mLocalAm = new LocalAm(context, mHandlerThread.getLooper());
                        } catch (final Exception e) {
                            mLocalAm = null;
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Three cases: no LocalAm gives true; a received callback gives true unless it was a
     * successful connect; a connection still pending gives false, so it is not torn down before it
     * finishes.
     */
    private final boolean disconnected() {
        boolean disConnected = false;
        if (mLocalAm == null) {
            disConnected = true;
        } else if (mLocalAm.isDone()) {
            disConnected = !mLocalAm.isConnected();
        }
        return disConnected;
    }

    /**
     * The first context is kept; later calls return the same instance whatever context they pass,
     * until destory clears it.
     */
    public static synchronized QihooSsoAPI getInstance(Context context) {
        if (instance == null) {
            instance = new QihooSsoAPI(context);
            Log.d("TAG", "instance is null");
        } else {
            Log.d("TAG", "instance is not null");
        }
        return instance;
    }
    
    @Deprecated
    public static QihooSsoAPI getInstance(Application app, String qid, String qKey, String qSecret) {
        ClientAuthKey.initialize(app, qid, qKey, qSecret);
        return getInstance(app);
    }

    private final boolean isConnected() {
        if (mLocalAm != null) {
            return mLocalAm.isConnected();
        }
        return false;
    }

    public final boolean attachAccount(final QihooAccount account) {
        try {
            boolean result = false;
            // The operation is skipped unless the connection reported success; true means the call
            // was made.
            if (isConnected()) {
                mLocalAm.getAm().attachAccount(account);
                result = true;
            }
            // Checked after the attempt, so a failed connection is reported, closed and rebuilt on
            // a new thread in time for the caller's next retry.
            if (disconnected()) {
                // 上报
                Report report = new Report(null,"unconnected","正在建立连接或连接失败");
                AccountReportUtils.report(mContext, "attachAccount", report);
                close();
                createAm(mContext);
            }
            return result;
        } catch (final Exception e) {
            // Drops the connection without rebuilding it; the next call finds mLocalAm null and
            // starts createAm then.
            close();
        }
        return false;
    }

    /**
     * 用于关闭同步链接
     */
    public final void close() {
        try {
            // Closes the manager, marks the LocalAm failed, then clears the reference so
            // isConnected returns false.
            if (null != mLocalAm && null != mLocalAm.getAm()) {
                mLocalAm.getAm().close();
                mLocalAm.disConnect();
                mLocalAm = null;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * After this, go back through getInstance, which builds a new instance with its own handler
     * thread and connection.
     */
    public final void destory(){
        close();
        if(mHandlerThread != null){
            mHandlerThread.getLooper().quit();
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        if(instance != null){
            instance = null;
        }
    }

    /**
     * 取消关联账号。
     * 
     * @param account
     *            被取消的账号
     * @return 操作执行结果，失败可能是所属应用不具备操作权限造成的
     */
    public final boolean detachAccount(final QihooAccount account) {
        try {
            boolean result = false;
            if (isConnected()) {
                mLocalAm.getAm().detachAccount(account);
                result = true;
            }
            // 上报
            if (disconnected()) {
                Report report = new Report(null,"unconnected","正在建立连接或连接失败");
                AccountReportUtils.report(mContext, "detachAccount", report);
                close();
                createAm(mContext);
            }
            return result;
        } catch (final Exception e) {
            close();
        }
        return false;
    }

    /**
     * 获取当前设备中的帐号列表(已关联过当前帐号列表的应用)。
     * 
     * @return 帐号列表数组对象
     */
    public final QihooAccount[] getAccounts() {
        try {
            QihooAccount[] qAccounts = null;
            // Returns null when not connected, after an exception, or when the manager itself
            // reports none.
            if (isConnected()) {
                qAccounts = mLocalAm.getAm().getAccounts();
            }
            if (disconnected()) {
                Report report = new Report(null,"unconnected","正在建立连接或连接失败");
                AccountReportUtils.report(mContext, "getAccounts", report);
                close();
                createAm(mContext);
            }
            return qAccounts;
        } catch (final Exception e) {
            close();
        }
        return null;
    }

    /**
     * 删除已关联过帐号。
     * 
     * @param account
     *            目标帐号对象
     * @return 操作执行结果，失败可能是所属应用不具备操作权限造成的
     */
    public final boolean removeAccount(final QihooAccount account) {
        try {
            boolean result = false;
            // Same pattern as attach: act only when connected, then rebuild a lost connection.
            if (isConnected()) {
                mLocalAm.getAm().removeAccount(account);
                result = true;
            }
            if (disconnected()) {
                Report report = new Report(null,"unconnected","正在建立连接或连接失败");
                AccountReportUtils.report(mContext, "removeAccount", report);
                close();
                createAm(mContext);
            }
            return result;
        } catch (final Exception e) {
            close();
        }
        return false;
    }

}
