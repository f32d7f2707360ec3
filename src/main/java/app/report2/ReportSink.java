/*
 * Declares the operations ReportManager forwards to: enable, active and limit checks; saving
 * events and text lines per app key; sending events and exceptions with an upload level; and
 * flushing, releasing and reading stored bytes.
 */
package app.report2;

import android.content.Context;

import com.qihoo.mysdk.report.QHStatAgent;

import app.control.FlagSet;

import org.json.JSONObject;

/**
 * 数据上报实现
 */
public interface ReportSink {

    boolean isEnabled(Context context);

    void setLimits(Context context, String key, FlagSet flags);

    void flush();

    boolean isActive();

    void saveEvent(Context context, String key, JSONObject events, long maxTime, QHStatAgent.DataUploadLevel dataUploadLevel);

    void release();

    void sendEvent(final Context ctx, final String qhid, final String instructions, JSONObject o, QHStatAgent.DataUploadLevel dataUploadLevel);

    void sendException(final Context ctx, final String qhid, String ctg, String tag, JSONObject param, QHStatAgent.DataUploadLevel dataUploadLevel);

    void saveText(Context context, String qhid, String line);

    byte[] loadBytes(Context context);
}
