/*
 * Blocking, one-shot calls to the account manager service. Each call builds a fresh LocalAm, which
 * creates a QihooAccountManager whose callbacks use the main looper, waits in waitReady until a
 * service callback arrives or mWaitTime ms pass, runs one operation only if the connection
 * succeeded, and closes the manager in finally. No connection is shared between calls.
 */
package com.qihoo360.accounts.sso.cli;

import android.content.Context;

import com.qihoo360.accounts.QihooAccount;

import sso.client.core.SsoServiceCallback;

/**
 * 360帐号管理器API
 *
 */
public class QihooAmAPI {
    private static final String TAG = "ACCOUNT.QihooAmAPI";

    /** 最长等待时间(毫秒) */
    private static int mWaitTime = 30 * 1000; // 默认30秒

    /**
     * Turns the asynchronous service callbacks into a blocking wait: every callback sets mDone and
     * wakes waiters, but only onServiceConnected sets mSuccess.
     */
    public static class LocalAm implements SsoServiceCallback {
        private final QihooAccountManager mAm;
        private boolean mDone;
        private boolean mSuccess;

        public LocalAm(final Context context) {
            mAm = new QihooAccountManager(context, this, context.getMainLooper());
        }

        public QihooAccountManager getAm() {
            return mAm;
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        /* (non-Javadoc)
         * @see sso.account.service.SsoServiceCallback#onServiceConnected() */
        @Override
        public void onServiceConnected() {
            mDone = true;
            mSuccess = true;
            synchronized (this) {
                notifyAll();
            }
        }

        /* (non-Javadoc)
         * @see sso.account.service.SsoServiceCallback#onServiceDisconnected() */
        @Override
        public void onServiceDisconnected() {
            mDone = true;
            synchronized (this) {
                notifyAll();
            }
        }

        /* (non-Javadoc)
         * @see sso.account.service.SsoServiceCallback#onServiceError(int) */
        @Override
        public void onServiceError(final int errno) {
            mDone = true;
            synchronized (this) {
                notifyAll();
            }
        }

        /**
         * Loops until a callback sets mDone or mWaitTime has elapsed since the wait began; on
         * timeout it returns with isSuccess() false.
         */
        public void waitReady() {
            // Milliseconds from the monotonic clock, so wall-clock changes do not move the
            // deadline.
            final long start = System.nanoTime() / 1000000L;
            synchronized (this) {
                while (!mDone) {
                    try {
                        // Recomputed after every wake-up so spurious wakes and swallowed
                        // interrupts never extend the total wait; with mWaitTime 30000, start 1000
                        // and now 1500, remaining is 29500.
                        final long remaining = start + mWaitTime - System.nanoTime() / 1000000L;
                        if (remaining <= 0) {
                            break;
                        }
                        wait(remaining);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * 关联账号。
     *
     * @param context
     *            现场
     * @param account
     *            被关联账号
     * @return 操作执行结果，失败可能是所属应用不具备操作权限造成的
     */
    public static final boolean attachAccount(final Context context, final QihooAccount account) {
        // A new connection per call; it is closed in finally whether the operation ran, was
        // skipped or threw.
        final LocalAm am = new LocalAm(context);
        try {
            am.waitReady();
            if (am.isSuccess()) {
                am.getAm().attachAccount(account);
                // true only means the call was issued on a successful connection; any result of
                // the manager's attachAccount is ignored.
                return true;
            } else {
                return false;
            }
        } finally {
            am.getAm().close();
        }
    }

    /**
     * 取消关联账号。
     *
     * @param context
     *            现场
     * @param account
     *            被取消的账号
     * @return 操作执行结果，失败可能是所属应用不具备操作权限造成的
     */
    public static final boolean detachAccount(final Context context, final QihooAccount account) {
        final LocalAm am = new LocalAm(context);
        try {
            am.waitReady();
            if (am.isSuccess()) {
                am.getAm().detachAccount(account);
                return true;
            } else {
                return false;
            }
        } finally {
            am.getAm().close();
        }
    }

    /**
     * 获取当前设备中的帐号列表(已关联过当前帐号列表的应用)。
     *
     * @param context
     * @return 帐号列表数组对象
     */
    public static final QihooAccount[] getAccounts(final Context context) {
        final LocalAm am = new LocalAm(context);
        try {
            am.waitReady();
            if (am.isSuccess()) {
                // Returns whatever the manager reports, which may itself be null, so null means
                // either a failed connection or no result.
                return am.getAm().getAccounts();
            } else {
                return null;
            }
        } finally {
            am.getAm().close();
        }
    }

    /**
     * 删除已关联过帐号。
     *
     * @param context
     *            应用的上下文
     * @param account
     *            目标帐号对象
     * @return 操作执行结果，失败可能是所属应用不具备操作权限造成的
     */
    public static final boolean removeAccount(final Context context, final QihooAccount account) {
        final LocalAm am = new LocalAm(context);
        try {
            am.waitReady();
            if (am.isSuccess()) {
                am.getAm().removeAccount(account);
                return true;
            } else {
                return false;
            }
        } finally {
            am.getAm().close();
        }
    }

    /**
     * Only waits that start afterwards use the new value; a value of zero or less makes waitReady
     * return at once unless a callback already arrived.
     */
    public static final void setWaitTime(final int waitTime) {
        mWaitTime = waitTime;
    }

}
