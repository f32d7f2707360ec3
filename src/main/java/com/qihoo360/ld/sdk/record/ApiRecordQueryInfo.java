/*
 * Carries the filters and paging for a record query: status, time range, page number and size, and
 * ID type. The APIInfo constructor copies all of these except status, which stays null.
 * RecordQueryCallback unboxes pageNum and pageSize and calls idType.getType(), so those three must
 * be non-null.
 */
package com.qihoo360.ld.sdk.record;

import com.qihoo360.ld.sdk.APIInfo;
import com.qihoo360.ld.sdk.IDType;

public final class ApiRecordQueryInfo {
    public String status;
    public Long startTime;
    public Long endTime;
    public Integer pageNum;
    public Integer pageSize;
    public IDType idType;

    public ApiRecordQueryInfo() {
    }

    @Override
    public String toString() {
        return "ApiRecordQueryInfo{" +
                "status='" + status + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", idType=" + idType +
                '}';
    }

    /**
     * 构建查询参数
     *
     * @param info 入参
     */
    public ApiRecordQueryInfo(APIInfo info) {
        this.startTime = info.getStartTime();
        this.endTime = info.getEndTime();
        this.idType = info.getIdType();
        this.pageSize = info.getPageSize();
        this.pageNum = info.getPageNum();
    }
}
