/*
 * Runs a paged query of stored API-call records under a file lock and inside a database
 * transaction, and returns the result through the callback. The lock is created and taken first.
 * Then the database from DatabaseManager runs a RecordQueryCallback, which fills the APIUseInfo
 * and calls the callback itself on success. A failure while locking, or any non-SQLException
 * failure inside, calls the callback with success set to false. Whenever a lock was created, it is
 * unlocked and closed at the end.
 */
package com.qihoo360.ld.sdk.record;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.qihoo360.ld.sdk.APIUseCallBack;
import com.qihoo360.ld.sdk.APIUseInfo;
import com.qihoo360.ld.sdk.LDConfig;
import com.qihoo360.ld.sdk.db.ApiRecordDao.RecordTransaction;
import com.qihoo360.ld.sdk.db.DatabaseManager;
import com.qihoo360.ld.sdk.util.FileLock;
import com.qihoo360.ld.sdk.util.Logger;

import java.sql.SQLException;

public final class ApiRecordQuerier {

    /**
     * 查询已存储的API调用记录
     *
     * @param context  上下文
     * @param config   LDSDK配置
     * @param info     查询参数
     * @param callback 回调
     */
    public static void queryRecords(Context context, LDConfig config, ApiRecordQueryInfo info, APIUseCallBack callback) throws Exception {
        // Errors are logged, never thrown; the callback gets an unsuccessful result instead.
        final APIUseInfo aui = new APIUseInfo();
        FileLock fileLock = null;
        try {
            fileLock = FileLock.create(context, "LD_SP_LOCK_FILE",
                    config.isEnableFileLock());
            fileLock.lock();
            SQLiteDatabase db = null;
            try {
                db = DatabaseManager.getInstance().getDatabase();
                RecordTransaction transaction = new RecordQueryCallback(config, info, aui, callback);
                // 在事务中执行查询, 结束时总是关闭事务
                try {
                    db.beginTransaction();
                    transaction.execute(db);
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    // A java.sql.SQLException is only logged. The transaction is not marked
                    // successful, and no callback is made from here.
                    Logger.error("execute transaction error.", e);
                } finally {
                    // Without setTransactionSuccessful, endTransaction rolls the transaction back.
                    db.endTransaction();
                }
            } catch (Exception e) {
                Logger.error("queryAPICallRecord err", e);
                aui.setSuccess(false);
                callback.onValue(aui);
            }
        } catch (Exception e) {
            Logger.error("queryAPICallRecordWithFileLock", e);
            aui.setSuccess(false);
            callback.onValue(aui);
        } finally {
            if (fileLock != null) {
                try {
                    // Unlock and close errors are swallowed so they cannot change the result
                    // already delivered.
                    fileLock.unlock();
                    fileLock.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
