/*
 * Holds one session's state: its id, create, pause and terminate times, traffic counted against a
 * baseline, and visit counts per page. It converts to and from JSON so the session can be cached
 * as a string and rebuilt later. Both constructors go through reset, which zeroes the counters and
 * reads the current device traffic totals as the baseline. updateTraffic adds the growth since
 * that baseline and then moves the baseline forward, so each call counts only new traffic.
 * toJson(true) also writes the baseline and pauseTime needed to resume a session; toJson(false)
 * leaves them out.
 */
package app.report;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 
 * 描述: <br>
 * 一个Session对象，代表了一段时间内用户对应用的访问行为。
 * <p>
 * 包含Session的创建时间、暂停时间和终止时间、流量指标及分页面的访问次数。
 * </p>
 */
public final class SessionInfo {

    public String sessionId;
    public long createTime;
    public long terminateTime;

    /**
     * Device traffic totals at the last reading, taken from the "dn" and "up" entries of
     * CommonUtil.getTrafficStats; traffic deltas are measured from these.
     */
    public long beginDownTraffic;
    public long beginUpTraffic;

    /** 新增的上传流量 **/
    public long upTraffic;
    /** 新增的下载流量 **/
    public long downTraffic;

    /** key 页面名称 , value 页面被访问次数 **/
    public HashMap<String, Long> activityCounts;
    /**
     * Defaults to createTime; updateTerminateTime uses it as the end time whenever it is above
     * zero.
     */
    public long pauseTime;

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param createTime 创建时间
     */
    public SessionInfo(Context context, long createTime) {
        // The map is created before reset, so reset takes its clear branch and does not replace
        // the map.
        activityCounts = new HashMap<String, Long>();
        reset(context, createTime);
    }

    /**
     * 从缓存的JSON创建SessionInfo.
     * 
     * @param sessionInfoStr 会话JSON字符串
     */
    public SessionInfo(Context context, String sessionInfoStr) {
        activityCounts = new HashMap<String, Long>();
        // A malformed or partial JSON string is logged and not thrown. Fields read before the
        // failure keep their values; activityCounts is always created, even if createTime is missing.
        try {
            JSONObject data = new JSONObject(sessionInfoStr);
            long time = data.getLong("createTime");
            // reset runs first, zeroing traffic and reading a live baseline; the stored fields
            // below then overwrite only what the JSON contains, so a string without beginDntr
            // keeps the live baseline.
            reset(context, time);
            sessionId = data.getString("session");
            terminateTime = data.getLong("terminateTime");
            if (data.has("pauseTime")) {
                pauseTime = data.getLong("pauseTime");
            } else {
                // When pauseTime is absent it falls back to createTime, the same value reset gives
                // it.
                pauseTime = time;
            }
            if (data.has("dntr")) {
                downTraffic = data.getLong("dntr");
            }
            if (data.has("uptr")) {
                upTraffic = data.getLong("uptr");
            }
            if (data.has("beginDntr")) {
                beginDownTraffic = data.getLong("beginDntr");
            }
            if (data.has("beginUptr")) {
                beginUpTraffic = data.getLong("beginUptr");
            }
            // "activity" is required; if it is absent, getJSONObject throws after the scalar
            // fields above are already set.
            JSONObject activityConts = data.getJSONObject("activity");
            Iterator<String> it = activityConts.keys();
            while (it.hasNext()) {
                String dateKey = (String) it.next();
                // The map was just cleared by reset, so it holds exactly the stored pages and
                // counts.
                activityCounts.put(dateKey, activityConts.getLong(dateKey));
            }
        } catch (Throwable e) {
            CommonUtil.logException("Term", "", e);
        }
    }

    /**
     * 新Session，重置所有指标
     * 
     * @param context context对象
     * @param createTime 创建时间
     */
    public final void reset(Context context, long createTime) {
        if (activityCounts == null) {
            activityCounts = new HashMap<String, Long>();
        } else {
            activityCounts.clear();
        }
        downTraffic = 0;
        upTraffic = 0;
        this.createTime = createTime;
        pauseTime = createTime;
        HashMap<String, Long> trafficStats = CommonUtil.getTrafficStats(context);
        beginDownTraffic = trafficStats.get("dn");
        beginUpTraffic = trafficStats.get("up");
    }

    /**
     * 读取当前流量作为本Session的流量起点。
     */
    public final void readTrafficBaseline(Context context) {
        HashMap<String, Long> trafficStats = CommonUtil.getTrafficStats(context);
        beginDownTraffic = trafficStats.get("dn");
        beginUpTraffic = trafficStats.get("up");
    }

    /**
     * 设置终结时间
     * 
     * @param resumeTime 没有暂停时间时使用的终结时间
     */
    public final void updateTerminateTime(Context context, long resumeTime) {
        // A pauseTime of zero or less means no pause was recorded, so the given time is used
        // instead; for example, pauseTime 5000 gives terminateTime 5000 whatever resumeTime is.
        if (pauseTime > 0) {
            terminateTime = pauseTime;
        } else {
            terminateTime = resumeTime;
        }
        // The traffic is updated after the end time is set, so the finished session's totals
        // include traffic up to this call.
        updateTraffic(context);
    }

    /**
     * 更新流量指标
     */
    public final void updateTraffic(Context context) {
        HashMap<String, Long> trafficStats = CommonUtil.getTrafficStats(context);
        long curDTr = trafficStats.get("dn");
        long curUTr = trafficStats.get("up");
        // Example: baseline dn 1000 and current 1500 adds 500 to downTraffic. If either current
        // total is below its baseline, for example after the device counters restart, no traffic
        // is added in either direction.
        if (curDTr - beginDownTraffic < 0 || curUTr - beginUpTraffic < 0) {
            readTrafficBaseline(context);
        } else {
            downTraffic += (curDTr - beginDownTraffic);
            upTraffic += (curUTr - beginUpTraffic);
        }
        // The baseline moves to the current reading in both branches, so the next call measures
        // only from here.
        beginDownTraffic = curDTr;
        beginUpTraffic = curUTr;
    }

    /**
     * 获取会话Json
     * 
     * @param isResume 为true时包含流量起点与暂停时间
     * @return json对象。
     */
    public final JSONObject toJson(boolean isResume) {
        JSONObject js = null;
        JSONObject activity = null;

        js = new JSONObject();
        activity = new JSONObject();
        Iterator<String> it = activityCounts.keySet().iterator();
        try {
            while (it.hasNext()) {
                String key = it.next();
                activity.put(key, activityCounts.get(key));
            }
            js.put("session", sessionId);
            js.put("dntr", downTraffic);
            js.put("uptr", upTraffic);
            // Only the resume form carries the baseline and pauseTime that the JSON constructor
            // needs to continue counting.
            if (isResume) {
                js.put("beginDntr", beginDownTraffic);
                js.put("beginUptr", beginUpTraffic);
                js.put("pauseTime", pauseTime);
            }
            js.put("createTime", createTime);
            js.put("terminateTime", terminateTime);
            js.put("activity", activity);
        } catch (Throwable e) {
            CommonUtil.logException("Term", "", e);
        }

        // If a put throws, the error is logged and the object is returned filled only up to the
        // failing field.
        return js;
    }

    @Override
    public final String toString() {
        // This is the resume form; SessionManager stores it, so a reloaded session keeps its
        // baseline and pause time.
        return toJson(true).toString();
    }
}
