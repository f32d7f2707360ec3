/*
 * Declares the store operations that ReportFacade forwards its calls to: applying control flags,
 * recording labels, events, exceptions and timed records with an upload level, and reading,
 * testing and trimming the cached packages.
 */
package app.report.storage;

import android.content.Context;

import com.qh360.fdc.report.QHStatAgent;

import d.m.a.a.control.ControlFlags;

import org.json.JSONObject;

public interface ReportChannel {

    void setPolicy(Context context, String appKey, ControlFlags flags);

    void recordLabel(Context context, String appKey, String  type);

    byte[] readCache(Context context);

    boolean isStoreEmpty(Context context);

    boolean deleteFirstPackage();

    void release();

    void recordEvent(Context context, String appkey, String eventType, JSONObject data, QHStatAgent.DataUploadLevel level);

    void flush();
    /**
     * Exception records carry a type string beside the message; the facade passes "exception".
     */
    void recordException(Context context, String appKey, String type, String errMsg,
                         JSONObject otherProperties, final QHStatAgent.DataUploadLevel dataUploadLevel);

    void recordTimed(Context context, String appKey, JSONObject otherProperties,
                                             long timeInterval, QHStatAgent.DataUploadLevel dataUploadLevel);
}
