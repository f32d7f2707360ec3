/*
 * Runs one page of a record query inside the transaction that ApiRecordQuerier opens. It counts
 * matching records for the config's app key, ID type and time range, and fetches the requested
 * page when it starts before the end. It then fills the shared APIUseInfo and passes it to the
 * callback.
 */
package com.qihoo360.ld.sdk.record;

import android.database.sqlite.SQLiteDatabase;

import com.qihoo360.ld.sdk.APIUseCallBack;
import com.qihoo360.ld.sdk.APIUseInfo;
import com.qihoo360.ld.sdk.LDConfig;
import com.qihoo360.ld.sdk.db.ApiRecordDao;
import com.qihoo360.ld.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class RecordQueryCallback implements ApiRecordDao.RecordTransaction {
    public final LDConfig config;
    public final ApiRecordQueryInfo queryInfo;
    public final APIUseInfo info;
    public final APIUseCallBack callback;

    public RecordQueryCallback(LDConfig config, ApiRecordQueryInfo queryInfo, APIUseInfo info, APIUseCallBack callback) {
        this.config = config;
        this.queryInfo = queryInfo;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        int totalSize = ApiRecordDao.countRecords(db, config.getAppkey(), queryInfo.idType.getType(),
                queryInfo.startTime,
                queryInfo.endTime);
        Logger.debug("queryAPICallRecord totalCount: " + totalSize);

        // Computed in long. For example, pageNum 3 with pageSize 10 gives 20, and pageNum 0 gives
        // -10, which is clamped to 0 below.
        long offset = (long) (queryInfo.pageNum - 1) * queryInfo.pageSize;
        Logger.debug("offset: " + offset);
        if (offset < 0) {
            offset = 0;
        }
        List history = new ArrayList<>();

        // A page past the end gives an empty list that is still reported as success: with 20
        // records, page 3 of size 10 is empty.
        if (offset < totalSize) {
            history = ApiRecordDao.queryRecords(db, config.getAppkey(), queryInfo.idType.getType(),
                    queryInfo.pageSize, offset,
                    queryInfo.startTime, queryInfo.endTime);
        }
        info.setSuccess(true);
        // The error code comes from status, which is null when the query was built from APIInfo.
        info.setErrorCode(queryInfo.status);
        info.setStartTime(queryInfo.startTime);
        info.setEndTime(queryInfo.endTime);
        info.setTotalSize(totalSize);
        info.setPageNum(queryInfo.pageNum);
        // totalPage is only 0 or 1, for a partial last page: 25 records at size 10 give 2 + 1 = 3
        // pages, and 20 records give 2. A pageSize of 0 throws ArithmeticException here, and
        // ApiRecordQuerier reports that as failure.
        int totalPage = (totalSize % queryInfo.pageSize) == 0 ? 0 : 1;
        info.setTotalNum(
                (totalSize / queryInfo.pageSize) + totalPage
        );
        info.setApiHistory(history);
        callback.onValue(info);
    }
}
