/*
 * Static entry point that apps call to record events, pages, activity sessions, errors, account,
 * order and payment actions, and super properties. Most public methods resolve a Context, copy
 * their arguments into final locals and hand a ReportTask to the executor from ExecutorHolder, so
 * the work runs off the caller's thread. Session timing is shared through static fields:
 * recordResume sets the session start time, resume time and current activity, and recordPause
 * reads them to post durations through postPageInfo into OfflineCache. init queues a task that
 * loads config and registers NetworkStateListener for uploads.
 */
package com.qihoo.sdk.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.abtest.ABTestListener;
import com.qihoo.sdk.report.abtest.ABTestLog;
import com.qihoo.sdk.report.abtest.ABTestManager;
import com.qihoo.sdk.report.abtest.ABTestSnapshot;
import com.qihoo.sdk.report.advert.AdvMonitorManager;
import com.qihoo.sdk.report.advert.AdvertActiveTask;
import com.qihoo.sdk.report.advert.monitor.AdvertContextHolder;
import com.qihoo.sdk.report.advert.monitor.AdvertRegistrar;
import com.qihoo.sdk.report.advert.monitor.AdvertTracker;
import com.qihoo.sdk.report.common.BroadcastPermissions;
import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.CrashHandler;
import com.qihoo.sdk.report.common.DailyFlagStore;
import com.qihoo.sdk.report.common.DefaultPrefs;
import com.qihoo.sdk.report.common.EventBuilder;
import com.qihoo.sdk.report.common.FileLocker;
import com.qihoo.sdk.report.common.FileUtil;
import com.qihoo.sdk.report.common.GlobalConfig;
import com.qihoo.sdk.report.common.HeaderManager;
import com.qihoo.sdk.report.common.MultiprocessSharedPreferences;
import com.qihoo.sdk.report.common.NetworkMonitor;
import com.qihoo.sdk.report.common.SPUtil;
import com.qihoo.sdk.report.common.SessionIdProvider;
import com.qihoo.sdk.report.cache.OfflineCache;
import com.qihoo.sdk.report.network.AppStartManager;
import com.qihoo.sdk.report.network.NetworkReporter;
import com.qihoo.sdk.report.config.ConfigApplier;
import com.qihoo.sdk.report.executor.ExecutorHolder;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 360 DC Stat SDK <p>接口使用: <ol> <li>APP/SDK 集成DC SDK</li> <li>按照需求在APP/SDK 进行事件上报</li> <ol> <p>
 */

public class QHStatAgent {
    public static final String TAG = "QHStatAgent";
    /**
     * 数据类型
     */
    public enum DataType {
        /**
         * 页面
         */
        Page,
    }

    /**
     * 应用标签，用于区分应用的不同环境
     */
    public enum ExtraTagIndex {
        /**
         * 环境一
         */
        i1,
        /**
         * 环境二
         */
        i2,
        /**
         * 环境三
         */
        i3,
        /**
         * 环境四
         */
        i4,
        /**
         * 环境五
         */
        i5,
        /**
         * 环境六
         */
        i6,
        /**
         * 环境七
         */
        i7,
        /**
         * 环境八
         */
        i8,
        /**
         * 环境九
         */
        i9,
        /**
         * 环境十
         */
        i10
    }

    /**
     * 数据上报等级
     */
    public enum DataUploadLevel {
        /**
         * 等级1
         */
        L1,
        /**
         * 等级5
         */
        L5,
        /**
         * 等级9
         */
        L9
    }

    /**
     * 采样方案
     */
    public enum SamplingPlan {
        /**
         * 采样方案 A
         */
        A,

        /**
         * 采样方案 B
         */
        B,

        /**
         * 采样方案 NONE
         */
        NONE,
    }
    public static final String sdkVersion = "2.17.11_dd3fbd2b";
    /**
     * 记录单例
     */
    private static QHStatAgent instance = new QHStatAgent();
    /**
     * AB 测试接口实例
     */
    public static ABTestApi qhABTestAPI;
    /**
     * 初始化标志
     */
    private static boolean initialized = false;
    /**
     * 记录用户每条activity的使用时长标记
     */
    private static boolean activityDurationEnabled = true;
    /**
     * 上报失败标志位
     */
    private static boolean uploadFailed = false;
    /**
     * 实时上报标志位
     */
    private static boolean immediateReport = false;
    /**
     * 默认关闭日志
     */
    private static boolean loggingEnabled = false;
    /**
     * 会话启动标记
     */
    private static boolean sessionActive = false;
    /**
     * 是否已对 application 注册 activity 生命周期回调
     */
    private static boolean activityTrackingRegistered = false;
    /**
     * 当前 Activity Name
     */
    private static String currentActivity;
    /**
     * 用户进入程序的时刻，单位毫秒
     */
    private static long sessionStartMillis;
    private static boolean pendingFlag = false;
    /**
     * 当前页面名称
     */
    private static String currentPage;
    /**
     * 当前页面开始的时间
     */
    private static long pageStartMillis;
    /**
     * 应用渠道
     */
    private static String channel;
    /**
     * 这是DC SDK 自身捕获异常
     */
    private static CrashHandler crashHandler;
    private static long handlerTimeoutMillis = 5000L;
    /**
     * 当前页面用户进入的时刻，单位毫秒，使用SystemClock.elapsedRealtime()得到，不会因系统时间修改而变更
     */
    private static long pageStartElapsed;
    /**
     * 上一次页面恢复的时刻，单位毫秒，使用SystemClock.elapsedRealtime()得到
     */
    private static long resumeElapsed;
    private static boolean sdkEnabled = true;
    private static HandlerThread workerThread = null;

    /**
     * Private so the static instance returned by getQHStatAgent is the only one; every API method
     * is static and does not use it.
     */
    private QHStatAgent() {
    }

    /**
     * 获取事件上报等级
     *
     * @param eventName
     * @param defaultLevel
     * @return
     */
    public static DataUploadLevel getUploadLevel(Context context, String eventName, DataUploadLevel defaultLevel) {
        // The caller's level is a fallback; loadUploadLevel replaces it with L5 or L9 when the
        // stored per-event config says so.
        return loadUploadLevel(context, eventName, defaultLevel);
    }

    public static boolean markSessionActive() {
        // Set by the lifecycle callback in registerActivity on each resume and read there on
        // pause; nothing in this class sets it back to false.
        sessionActive = true;
        return true;
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static long getResumeElapsed() {
        // SystemClock.elapsedRealtime() value stored by the last recordResume; pause handling
        // subtracts it from the pause time to get how long the activity was visible.
        return resumeElapsed;
    }

    public static long getSessionStartMillis() {
        // Wall-clock millis set by recordResume. It stays 0 until the first resume, and
        // recordPause skips all work while it is 0 or less.
        return sessionStartMillis;
    }

    public static boolean isUploadFailed() {
        // Set true by reportStartInfo when no network is available, and read by
        // NetworkStateListener to decide on an immediate upload once connectivity returns.
        return uploadFailed;
    }

    public static boolean isImmediateReport() {
        return immediateReport;
    }

    /**
     * 获取应用发布渠道标识
     *
     * @param context the Context
     */
    public static String getChannel(Context context) {
        // Returns only the value stored by setChannel, or null if that was never called; the
        // context argument is not used.
        return channel;
    }

    /**
     * 获取设备标识 M2
     *
     * @param context the Context
     */
    @Deprecated
    public static String getM2(Context context) {
        try {
            // Any Throwable from the lookup is logged and turned into a null return, so callers
            // never see an exception.
            return CommonUtil.getM2(context);
        } catch (Throwable throwable) {
            CommonUtil.logError(TAG, "getM2", throwable);
            return null;
        }
    }

    /**
     * 获取用户属性构造 builder
     *
     * @return {@link ProfileBuilder}
     */
    public static ProfileBuilder getProfileBuilder() {
        // Each call returns a new, independent builder.
        return new ProfileBuilder();
    }

    /**
     * 获取单例
     *
     * @return {@link QHStatAgent}
     */
    public static QHStatAgent getQHStatAgent() {
        return instance;
    }

    /**
     * 获取当前设备的应用状态快照
     *
     * @return {@link ABTestSnapshot}
     */
    public static ABTestSnapshot getSnapshot() {
        CommonUtil.logDebug(TAG, "getSnapshot ");
        // Keyed by the app key read from the context held by GlobalConfig rather than from a
        // parameter.
        return ABTestManager.getInstance(CommonUtil.getAppKey(GlobalConfig.getAppContext())).getSnapshot();
    }

    /**
     * 获取崩溃捕获类
     * @return  CrashHandler
     */
    public static CrashHandler getCrashHandler() {
        return crashHandler;
    }

    /**
     * SDK 是否启动初始化
     *
     * @return
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 初始化接口<br>
     * 尽早调用。如在Activity任意回调中提前初始化
     *
     * @param context Application的上下文
     */
    public static synchronized void init(Context context) {
        CommonUtil.logDebug(TAG, "init");
        // Together with synchronized, this makes init run once per process. The flag is set at the
        // end even when the body threw, so a failed init is not run again.
        if (initialized) {
            return;
        }
        Context mContext = context;
        // Falls back to the given context if getApplicationContext throws; otherwise everything
        // below holds the application context instead of an Activity.
        try {
            mContext = context.getApplicationContext();
        } catch (Throwable ignore) {
        }
        try {

            MultiprocessSharedPreferences.contextHolder.setContext(mContext);

            // Appends to the current static value, so running it twice would prefix the package
            // name twice; the initialized guard prevents that.
            BroadcastPermissions.permission = mContext.getPackageName() + BroadcastPermissions.permission;

            GlobalConfig.init(mContext);

            //初始化 ABTestConfig
            if (QHConfig.isAutoInitABTest()) { //是否自动初始化
                ABTestConfig config = new ABTestConfig();

                //获取渠道号
                if (!TextUtils.isEmpty(CommonUtil.getChannel(context))) {
                    config.channel = CommonUtil.getChannel(context); // channel = Qdas 渠道号
                }
                //日志开关
                if (isLoggingEnabled()) {
                    ABTestLog.enabled = true;
                }
                //是否是测试模式
                if (QHConfig.isDebugMode(context)) {
                    config.debugMode = true;
                }
                config.enabled = true;

                //是否设置 uid
                String uid = DefaultPrefs.getString(context, "uid", "");
                if (!TextUtils.isEmpty(uid)) {
                    config.userId = uid;
                }

                if (QHConfig.getABTestExtraConfig() != null) {
                    config.extraConfig = QHConfig.getABTestExtraConfig();
                }
                //SDK 初始化走这儿:
                ABTestManager.init(context, CommonUtil.getAppKey(context), config);
            }
            //初始化广告监测
            if (QHConfig.isAdverActiveEnable()) {
                CommonUtil.logDebug(TAG, "初始化广告监测");
                AdvMonitorManager manager = AdvMonitorManager.getInstance();
                CommonUtil.logDebug(manager.tag, "init");
                manager.context = mContext;
                AdvertRegistrar registrar = new AdvertRegistrar();
                registrar.init(mContext);
                manager.monitors.add(registrar);
                AdvertTracker tracker = new AdvertTracker();
                tracker.init(mContext);
                manager.monitors.add(tracker);
                (manager.contextHolder = new AdvertContextHolder()).context = mContext;
            }
            // Runs on the caller's thread. The remaining setup below is queued and may finish
            // after init returns.
            survivalFeedback(mContext);
            final Context finalContext = mContext;
            ReportTask task = new ReportTask(false) {
                @Override
                public void runTask() {
                    try {
                        // Queued steps run in this order: store defaults, initialise the reporter,
                        // register the network listener, load config, initialise the native
                        // module, then apply the delivered config. Any Throwable ends the task
                        // silently, so a missing app key or channel only shows up as a log line.
                        checkLdSdk();
                        //初始化一些默认值
                        DefaultPrefs.initDefaults(finalContext);
                        NetworkReporter.init(finalContext);
                        //开启网络状态监听
                        startListener(finalContext);
                        //加载配置
                        GlobalConfig.loadConfig(finalContext);
                        //初始化 native 模块
                        NativeModule.initNativeCrash(finalContext);
                        // The delivered config is skipped in manual and safe mode, the same modes
                        // in which NetworkStateListener does not upload.
                        if (!QHConfig.isManualMode(context) && !QHConfig.isSafeModel(context)) {
                            //加载下发配置
                            ConfigApplier.apply(finalContext);
                        }
                        if (TextUtils.isEmpty(CommonUtil.getAppKey(finalContext))) {
                            CommonUtil.logError(TAG, "Qdas SDK error appkey=null  please set appkey");
                        }
                        if (TextUtils.isEmpty(CommonUtil.getChannel(finalContext))) {
                            CommonUtil.logWarn(TAG, "Qdas SDK error channel=null  please set channel", null);
                        }
                    } catch (Throwable ignore) {
                    }
                }
            };
            ExecutorHolder.getExecutor(mContext).execute(task);
        } catch (Throwable t) {
            // A setup failure is reported as an SDK error with level "dcsdk" only when the
            // feedback flag check passes; postErrorInfo stores at most three of these.
            if (CommonUtil.getFlag(GlobalConfig.getFeedback(), 2)) {
                onError(context, CommonUtil.getStackTrace(t), "dcsdk");
            }
            CommonUtil.logError(TAG, "", t);
        }
        initialized = true;
    }

    /**
     * 是否开启debug日志
     *
     * @return
     */
    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * 手动调用激活(使用前需要先初始化)
     */
    public static void manualCallAdverActive() {
        // Needs init to have run with advert monitoring enabled, because manager.context is
        // assigned only there; otherwise it logs and returns.
        AdvMonitorManager manager = AdvMonitorManager.getInstance();
        if (manager.context == null) {
            CommonUtil.logDebug(manager.tag, "AdvMonitorManager is not init");
            return;
        }
        if (!QHConfig.isAdverActiveEnable()) {
            CommonUtil.logDebug(manager.tag, "now is disable advert active");
            return;
        }
        manager.getExecutor(manager.context).submit(new AdvertActiveTask(manager));
    }

    /**
     * 账号登录(存入)
     *
     * @param accountId       账号 ID
     * @param accountProvider 账号类型
     */
    public static void onAccountLogin(final String accountId, final String accountProvider) {
        try {
            // A null or empty account id is rejected before anything is queued; the provider may
            // be null.
            if (TextUtils.isEmpty(accountId)) {
                CommonUtil.logWarn(TAG, "accountId  不能为空", null);
                return;
            }
            final Context finalContext = GlobalConfig.getAppContext();
            ReportTask task = new ReportTask(true) {
                @Override
                public void runTask() {
                    //存入用户
                    DefaultPrefs.setValue(null, finalContext, "uid", accountId);
                    //存入提供者
                    DefaultPrefs.setValue(null, finalContext, "uid_provider", accountProvider);
                    //上报
                    Map<String, Object> loginLabels = new HashMap<>();
                    loginLabels.put("accountId", accountId);
                    loginLabels.put("accountProvider", accountProvider);
                    // postCustomEvent sends at level L9 with no sampling, and also forwards the
                    // event name and labels to the advert monitor.
                    QHStatAgent.postCustomEvent(finalContext, "$account_login", loginLabels);
                }
            };
            ExecutorHolder.getExecutor(finalContext).execute(task);
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onAccountLogin", t);
        }
    }

    /**
     * 账号登出
     */
    public static void onAccountLogout() {
        try {
            final Context finalContext = GlobalConfig.getAppContext();
            ReportTask task = new ReportTask(true) {
                @Override
                public void runTask() {
                    String accountId = DefaultPrefs.getString(finalContext, "uid", null);
                    String accountProvider = DefaultPrefs.getString(finalContext, "uid_provider", null);
                    // Nothing is posted or cleared when both stored values are empty, for example
                    // after a logout with no login before it.
                    if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(accountProvider)) {
                        CommonUtil.logWarn(TAG, "accountId and accountProvider 都为空", null);
                        return;
                    }
                    // 上报
                    Map<String, Object> loginLabels = new HashMap<>();
                    loginLabels.put("accountId", accountId);
                    loginLabels.put("accountProvider", accountProvider);
                    // Posted before the stored values are cleared, so the logout event carries the
                    // account that was logged in.
                    QHStatAgent.postCustomEvent(finalContext, "$account_logout", loginLabels);
                    // 清理用户
                    DefaultPrefs.setValue(null, finalContext, "uid", null);
                    DefaultPrefs.setValue(null, finalContext, "uid_provider", null);
                }
            };
            ExecutorHolder.getExecutor(finalContext).execute(task);
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onAccountLogout", t);
        }
    }

    /**
     * 广告事件上报
     *
     * @param eventId 事件 ID
     * @param labels  标签集合
     */
    public static void onAdvertEvent(final String eventId, final Map<String, Object> labels) {
        try {
            if (TextUtils.isEmpty(eventId)) {
                CommonUtil.logWarn(TAG, "onAdvertEvent eventId 不能为空 ", null);
                return;
            }
            // The labels are copied on the caller's thread, so later changes to the caller's map
            // do not reach the queued event; a null or empty map gives an empty one.
            final Map<String, Object> postLabels = new HashMap<>();
            if (labels != null && labels.size() > 0) {
                postLabels.putAll(labels);
            }
            final Context finalContext = GlobalConfig.getAppContext();
            ReportTask task = new ReportTask(false) {
                @Override
                public void runTask() {
                    QHStatAgent.postCustomEvent(finalContext, eventId, postLabels);
                }
            };
            ExecutorHolder.getExecutor(finalContext).submit(task);
            return;
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onAdvertEvent", t);
            return;
        }
    }

    /**
     * 安装激活事件
     *
     * @param context    Context
     * @param resourceId 资源 ID
     * @param type       标签
     * @param source     来源
     * @param position   位置
     * @param operation  操作
     * @param refererId  上级资源 ID
     * @param label      自定义标签
     * @param level      数据等级
     * @param plan       采样方案
     */
    public static void onDownEvent(Context context, String resourceId, long type, String source, String position, String operation, String refererId,
                                   String label, DataUploadLevel level, SamplingPlan plan) {
        CommonUtil.logDebug(TAG, "onDownEvent: " + "context: " + context + " resource_id: " + resourceId + " type: " + type + " source: " + source
                + " position: " + position + " operation: " + operation + " refererId: " + refererId + "label: " + label + "uploadLevel: " + level + " samplingPlan: "
                + plan);
        // Maps the arguments to short property keys; null arguments are kept as entries with null
        // values because HashMap accepts them.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("si", resourceId);
        properties.put("type", String.valueOf(type));
        properties.put("fm", source);
        properties.put("pos", position);
        properties.put("at", operation);
        properties.put("rid", refererId);
        properties.put("label", label);
        // Sent as event "__DC_DOWN__" with accumulator 1 and the caller's level and sampling plan,
        // through the same path as other onEvent calls.
        onEvent(context, "__DC_DOWN__", properties, 1, level, plan);
    }

    /**
     * 开启崩溃捕获
     *
     * @param context Application的上下文
     */
    public static void onError(Context context) {
        CommonUtil.logDebug(TAG, "onError: " + "context: " + context);
        try {
            // init is called first, so enabling crash capture also starts the SDK.
            init(context);
            final Context finalContext = GlobalConfig.resolveContext(context);
            Thread task = new Thread(new ReportTask(false) {

                @Override
                public void runTask() {
                    setCrashHandler(CrashHandler.getInstance());
                    CrashHandler crashHandler = getCrashHandler();
                    crashHandler.context = finalContext;
                    // The handler that was installed before is kept as the one to chain to. It is
                    // not stored when it is already this handler, so repeated calls do not make
                    // the handler its own delegate.
                    Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
                    if (previous != crashHandler) {
                        crashHandler.defaultHandler = previous;
                    }
                    Thread.setDefaultUncaughtExceptionHandler(crashHandler);
                }
            });
            ExecutorHolder.getExecutor(finalContext).execute(task);
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onError", t);
        }
    }

    /**
     * 事件接口
     *
     * @param context  Context
     * @param eventIds 事件 ID
     */
    public static void onEvent(Context context, String eventIds) {
        CommonUtil.logDebug(TAG, "onEvent " + "conetext: " + context + " event_id: " + eventIds);
        // Defaults: no label and no properties, accumulator 1, level L5, plan A, and no AB test
        // case or tag.
        postEventRecord(context, eventIds, null, null, 1, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    /**
     * 事件接口
     *
     * @param context     Context
     * @param eventId     事件 ID
     * @param accumulator 事件状态
     */
    public static void onEvent(Context context, String eventId, int accumulator) {
        CommonUtil.logDebug(TAG, "onEvent " + "conetext: " + context + " event_id: " + eventId + " acc: " + accumulator);
        postEventRecord(context, eventId, null, null, accumulator, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    /**
     * 在 Activity 的 onNewIntent(Intent intent) 中调用，用于更新 ABTestSnapshot
     *
     * @param intent Intent
     */
    public static void onNewIntent(Intent intent) {
        CommonUtil.logDebug(TAG, "onNewIntent");
        ABTestManager.getInstance(CommonUtil.getAppKey(GlobalConfig.getAppContext())).onNewIntent(intent);
    }

    /**
     * 订单收入
     *
     * @param transactionId 订单 ID
     * @param currency      订单币种类型
     * @param amount        订单金额
     */
    public static void onOrder(final String transactionId, final String currency, final double amount) {
        try {
            final Context finalContext = GlobalConfig.getAppContext();
            ReportTask task = new ReportTask(false) {
                @Override
                public void runTask() {
                    //上报
                    Map<String, Object> loginLabels = new HashMap<>();
                    loginLabels.put("$transactionId", transactionId);
                    loginLabels.put("$currenyType", currency);
                    // The amount is stored as a boxed Double; the currency key is used exactly as
                    // spelled here.
                    loginLabels.put("$currencyAmount", amount);
                    QHStatAgent.postCustomEvent(finalContext, "$order", loginLabels);
                }
            };
            ExecutorHolder.getExecutor(finalContext).submit(task);
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onOrder", t);
        }
    }

    /**
     * 当前页面的结束对应于前一个页面的开始 例如：有A,B两个页面 页面A的结束即使用[页面B的启动时间]-[页面A的启动时间]
     *
     * @param context Activity的上下文，必须被正确设置才能保证统计到页面路径
     * @param pageId  页面ID
     */
    public static void onPageEnd(Context context, String pageId) {
        CommonUtil.logDebug(TAG, String.format("onPageEnd " + "conetext: " + context + "pageId: %s ", pageId));
        // Same as the three-argument form with a null label: no AB test case and tag A.
        onPageEnd(context, pageId, null, null, AbTestTag.A);
    }

    /**
     * 当前页面的开始
     *
     * @param context Activity的上下文，必须被正确设置才能保证统计到页面路径
     * @param pageId  页面ID
     */
    public static void onPageStart(Context context, String pageId) {
        CommonUtil.logDebug(TAG, String.format("onPageStart " + "conetext: " + context + "pageId: %s ", pageId));
        try {
            if (!initialized) {
                init(context);
            }
            // Wall-clock time gives the start timestamp that is reported; elapsedRealtime gives
            // the duration and is not affected by changes to the system clock. Only one page is
            // tracked at a time, so a second onPageStart overwrites the first.
            pageStartMillis = System.currentTimeMillis();
            pageStartElapsed = SystemClock.elapsedRealtime();
            currentPage = pageId;
            CommonUtil.logDebug("Page", "Start:" + pageId + "," + pageStartMillis);
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onPageStart", t);
        }

    }

    /**
     * Activity的onPause()处调用，用于统计每个页面的访问或停留时长
     *
     * @param context Activity的上下文，必须被正确设置才能保证统计到页面路径
     */
    public static void onPause(Context context) {
        CommonUtil.logDebug(TAG, "onPause: " + "context: " + context);
        try {
            // Skipped once registerActivity has installed lifecycle callbacks, so a pause is not
            // counted both manually and by the callbacks.
            if (!activityTrackingRegistered) {  //activity 前后台切换统计使能，优先由activity级别的统计接管
                final Context finalContext = GlobalConfig.resolveContext(context);
                final String activity = currentActivity;
                final long pauseTimestamp = System.currentTimeMillis();
                // Measured from the last recordResume. For example, a resume at elapsed 10000 and
                // a pause at 25000 give a duration of 15000 ms.
                final long duration = SystemClock.elapsedRealtime() - resumeElapsed;
                recordPause(finalContext, activity, pauseTimestamp, duration);
            }

        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onPause", t);
        }

    }

    /**
     * 支付收入
     *
     * @param item       支付物品
     * @param amount     支付金额
     * @param properties 支付属性集合
     */
    public static void onPay(String item, double amount, Map<String, Object> properties) {
        try {
            final Map<String, Object> postLabels = new HashMap<>();
            if (properties != null && properties.size() > 0) {
                postLabels.putAll(properties);
            }
            final Context finalContext = GlobalConfig.getAppContext();
            ReportTask task = new ReportTask(false) {
                @Override
                public void runTask() {
                    // The copied map is changed inside the task, never the caller's map. The item
                    // is added only when non-empty; the amount is always added.
                    if (!TextUtils.isEmpty(item)) {
                        postLabels.put("item", item);
                    }
                    postLabels.put("amount", amount);
                    QHStatAgent.postCustomEvent(finalContext, "$on_pay", postLabels);
                }
            };
            ExecutorHolder.getExecutor(finalContext).submit(task);
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onPay", t);
        }
    }

    /**
     * 信息推送的展示事件
     *
     * @param context   Context
     * @param messageId PUSH消息ID
     * @param type      PUSH的状态
     */
    public static void onPushEvent(Context context, String messageId, long type) {
        CommonUtil.logDebug(TAG, "onPushEvent " + "context: " + context + " messageId: " + messageId + " type: " + type);
        // Same as the four-argument form with a null label.
        onPushEvent(context, messageId, type, null);
    }

    /**
     * 用户注册
     *
     * @param uid          用户 ID
     * @param labels       标签集合
     */
    public static void onRegister(String uid, Map<String, Object> labels) {
        // Same as the three-argument form with no account provider.
        onRegister(uid, null, labels);
    }

    /**
     * 用户注册
     *
     * @param accountId       账号 ID
     * @param accountProvider 账号类型
     * @param labels          标签集合
     */
    public static void onRegister(final String accountId, final String accountProvider, Map<String, Object> labels) {
        try {
            // An empty account id is rejected before the labels are copied or anything is queued.
            if (TextUtils.isEmpty(accountId)) {
                CommonUtil.logWarn(TAG, "onRegister accoundId 不能为空 ", null);
                return;
            }
            final Map<String, Object> postLabels = new HashMap<>();
            if (labels != null && labels.size() > 0) {
                postLabels.putAll(labels);
            }
            ReportTask task = new ReportTask(false) {
                @Override
                public void runTask() {
                    // The provider and account id are written into the copy after any caller
                    // labels, so they overwrite labels with the same keys.
                    if (!TextUtils.isEmpty(accountProvider)) {
                        postLabels.put("accountProvider", accountProvider);
                    }
                    postLabels.put("accountId", accountId);
                    QHStatAgent.postCustomEvent(GlobalConfig.getAppContext(), "$on_register", postLabels);
                }
            };
            ExecutorHolder.getExecutor(GlobalConfig.getAppContext()).submit(task);
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onRegister", t);
        }
    }

    /**
     * app进入前台
     *
     * @param context 要求：当前屏幕的顶层Activity上下文
     */

    public static void onResume(Context context) {
        CommonUtil.logDebug(TAG, "onResume: " + "context: " + context);
        try {
            //activity 前后台切换统计使能，优先由activity级别的统计接管
            if (!activityTrackingRegistered) {
                recordResume(GlobalConfig.resolveContext(context), CommonUtil.getContextName(context), SystemClock.elapsedRealtime());
            }
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onResume", t);
        }

    }

    /**
     * 状态事件接口
     *
     * @param context     Context
     * @param eventId     事件 ID
     * @param accumulator 事件状态
     */

    public static void onStatusEvent(Context context, String eventId, int accumulator) {
        CommonUtil.logDebug(TAG, "onStatusEvent: " + "context: " + context + " event_id: " + eventId + " status: " + accumulator);
        // Same arguments as onEvent(context, eventId, accumulator), so it takes the same recording
        // path.
        postEventRecord(context, eventId, null, null, accumulator, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    /**
     * 设置是否记录每个activity的使用时长
     *
     * @param context the Context
     * @param enabled 标记
     */
    public static void openActivityDurationTrack(Context context, boolean enabled) {
        CommonUtil.logDebug(TAG, "openActivityDurationTrack: " + "context: " + context + "enabled: " + enabled);
        try {
            init(context);
            // Read by postPauseInfo. When false, pauses still record the session duration but post
            // no page record.
            activityDurationEnabled = enabled;

        } catch (Throwable t) {
            CommonUtil.logError(TAG, "openActivityDurationTrack", t);
        }

    }

    public static void recordActivityResume(Context context, String activity, long resumeElapsed) {
        // Public route to the private recordResume, used by the lifecycle callback that
        // registerActivity installs.
        recordResume(context, activity, resumeElapsed);
    }

    /**
     * 注册Activity
     *
     * @param application Application
     */
    public static void registerActivity(Application application) {
        CommonUtil.logDebug(TAG, "registerActivity: " + "application " + application);
        try {
            CommonUtil.logDebug("registerActivity", "init");
            if (application == null) {
                return;
            }
            // Registers only once. From then on the manual onResume and onPause calls do nothing,
            // because the callbacks take over the timing.
            if (activityTrackingRegistered) {
                return;
            }
            activityTrackingRegistered = true;
            // Activity lifecycle callbacks are available only from API level 14.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                application.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {

                    // Captured when the callback object is created, that is when registerActivity
                    // runs. It stands in for a resume time when an activity was already in front
                    // before registration.
                    public final long startElapsed = SystemClock.elapsedRealtime();

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        try {
                            final Context context = GlobalConfig.resolveContext(activity);
                            final String activityName = activity.getLocalClassName();
                            final long pauseElapsed = SystemClock.elapsedRealtime();
                            CommonUtil.logDebug("registerActivity", "onActivityPaused:" + activityName);
                            //没有活跃会话时补上 onResume
                            if (!isSessionActive()) {
                                recordActivityResume(context, activityName, startElapsed);
                                CommonUtil.logDebug("registerActivity", "是在onResume之后调用的初始化。需要补上onResume(" + startElapsed
                                        + "),使用时长为:" + (pauseElapsed - startElapsed));
                            }
                            // The duration uses the resume time from the most recent recordResume,
                            // whether it was real or filled in by the step above.
                            sendSessionDuration(context, activityName, System.currentTimeMillis(), pauseElapsed - getResumeElapsed());

                        } catch (Throwable t) {
                            CommonUtil.logError(TAG, "onActivityPaused", t);
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        try {
                            // Marked active first, so later pauses do not record a resume of their
                            // own.
                            markSessionActive();
                            String localClassName = activity.getLocalClassName();
                            CommonUtil.logDebug("registerActivity", "onActivityResumed:" + localClassName);
                            Context resolveContext = GlobalConfig.resolveContext(activity);
                            long currentTimeMillis = SystemClock.elapsedRealtime();
                            QHStatAgent.recordActivityResume(resolveContext, localClassName, currentTimeMillis);

                        } catch (Throwable t) {
                            CommonUtil.logError(TAG, "onActivityResumed", t);
                        }

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }
                });
            }

        } catch (Throwable t) {
            CommonUtil.logError(TAG, "registerActivity", t);
        }

    }

    /**
     * 移除所有的超级属性
     *
     * @param context the Context
     */

    public static void removeAllSuperProperties(Context context) {
        if (context == null) {
            CommonUtil.logDebug(TAG, "删除超级属性失败,请检查传入context的值");
            return;
        }
        final Context finalContext = context.getApplicationContext();
        ReportTask task = new ReportTask(false) {
            @Override
            public void runTask() {
                FileLocker fileLock = null;
                try {
                    // The properties file sits in the SDK files directory. The lock is taken only
                    // when the file exists, and it is named "superProperties", the same name
                    // removeSuperProperties locks.
                    File file = new File(FileUtil.getFilesPath(finalContext) + "QH_SDK_superProperties");
                    if (file.exists()) {
                        fileLock = FileLocker.open(finalContext, "superProperties");
                        fileLock.lock();
                        FileUtil.deleteFile(file);
                    }
                } catch (Throwable t) {
                    CommonUtil.logError(TAG, "removeAllSuperProperties", t);
                } finally {
                    // Unlocked and closed in finally, so a failed delete does not leave the lock
                    // held.
                    if (fileLock != null) {
                        try {
                            fileLock.unlock();
                            fileLock.close();
                        } catch (Throwable t) {
                            CommonUtil.logError(TAG, "fileLock unlock or close error", t);
                        }
                    }
                }
            }

        };

        ExecutorHolder.getExecutor(finalContext).execute(task);
    }

    /**
     * 移除指定的超级属性
     *
     * @param context the Context
     * @param name    超级属性名称
     */
    public static void removeSuperProperties(Context context, final String name) {
        // A null context or an empty name is only logged; nothing is queued.
        if (context == null || TextUtils.isEmpty(name)) {
            CommonUtil.logDebug(TAG, "删除超级属性失败,请检查传入context、name的值");
        } else {
            final Context finalContext = context.getApplicationContext();
            ReportTask task = new ReportTask(false) {
                @Override
                public void runTask() {
                    FileLocker fileLock = null;
                    try {
                        // The lock is held across the whole read, edit and write, so another
                        // holder of the same lock cannot change the file in between.
                        fileLock = FileLocker.open(finalContext, "superProperties");
                        fileLock.lock();
                        String superProperties = FileUtil
                                .readFile(FileUtil.getFilesPath(finalContext) + "QH_SDK_superProperties");
                        // A missing or empty file leaves nothing to edit. Removing a key that is
                        // not there still rewrites the same JSON.
                        if (!TextUtils.isEmpty(superProperties)) {

                            JSONObject superPropertySaved = new JSONObject(superProperties);
                            superPropertySaved.remove(name);
                            FileUtil.writeFile(FileUtil.getFilesPath(finalContext) + "QH_SDK_superProperties",
                                    superPropertySaved.toString());
                        }
                    } catch (Throwable t) {
                        CommonUtil.logError(TAG, "removeSuperProperties", t);
                    } finally {
                        if (fileLock != null) {
                            try {
                                fileLock.unlock();
                                fileLock.close();
                            } catch (Throwable t) {
                                CommonUtil.logError(TAG, "fileLock unlock or close error", t);
                            }
                        }
                    }
                }
            };

            ExecutorHolder.getExecutor(finalContext).execute(task);
        }
    }

    /**
     * 设置渠道
     *
     * @param context Context
     * @param channel 渠道号
     */

    public static void setChannel(Context context, String channel) {
        CommonUtil.logDebug(TAG, "setChannel: " + "context: " + context + " channel: " + channel);
        try {
            // Kept in the static field for getChannel and also written as header value "ch" for
            // this app key.
            QHStatAgent.channel = channel;
            HeaderManager.setHeaderValue(context, CommonUtil.getAppKey(context), "ch", channel);
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "setChannel", t);
        }
    }

    /**
     * 手动配置自定义属性（标签）
     *
     * @param labels 自定义属性集合
     */

    public static void setCustomLabels(Map<String, Object> labels) {
        CommonUtil.logDebug(TAG, "setCustomLabels " + "labels: " + labels);
        ABTestManager.getInstance(CommonUtil.getAppKey(GlobalConfig.getAppContext())).setCustomLabels(labels);
    }

    /**
     * 设置启动上传策略
     *
     * @param reportType 启动上传等级。0：启动即上报；1：启动缓存
     * @param context    Context
     */
    @SuppressLint("InlinedApi")
    public static void setDefaultReportPolicy(Context context, final int reportType) {
        CommonUtil.logDebug(TAG, "setDefaultReportPolicy: " + "context: " + context + " reportModel: " + reportType);
        try {
            init(context);
            context = GlobalConfig.resolveContext(context);
            final Context finalContext = context;
            CommonUtil.logDebug("reportType", String.valueOf(reportType));
            // Only 0 and 1 are accepted; any other value is ignored. For example, stored 0 and new
            // 1 calls triggerUpload(context, false) and then stores 1. An unchanged value triggers
            // no upload.
            if (reportType == 0 || reportType == 1) {
                if (reportType == 1 && CommonUtil.getLocalReportPolicy(finalContext) == 0) {
                    CommonUtil.triggerUpload(finalContext, false);
                } else if (reportType == 0 && CommonUtil.getLocalReportPolicy(finalContext) == 1) {
                    CommonUtil.triggerUpload(finalContext, true);
                }
                // Stored as a long under "local_report_policy", where getLocalReportPolicy reads
                // it.
                DefaultPrefs.setValue(null, finalContext, "local_report_policy", (long) reportType);
            }

        } catch (Throwable t) {
            CommonUtil.logError(TAG, "setDefaultReportPolicy", t);
        }
    }

    /**
     * 应用环境标签，用于区分当前应用的环境，调用API时传入context
     *
     * @param context  the Context
     * @param tagValue 环境标签的名称
     * @param tagIndex 环境标签的序列
     */
    public static void setExtraTag(Context context, String tagValue, ExtraTagIndex tagIndex) {
        CommonUtil.logDebug(TAG, "setExtraTag: " + "context: " + context + " tagValue: " + tagValue + " ExtraTagIndex:" + tagIndex);
        try {
            if (context == null) {
                CommonUtil.logError(TAG, "参数context为空值，请传入非空值");
                return;
            }
            Context resolvedContext = GlobalConfig.resolveContext(context);
            // The enum ordinal is the stored index: i1 gives 0 and i10 gives 9. A null tagIndex
            // throws here, and the error is caught and logged.
            int tagIndexValue = tagIndex.ordinal();
            CommonUtil.setIntValue(resolvedContext, tagValue, tagIndexValue);
            // Broadcast with the original context, while the stored value uses the resolved one.
            CommonUtil.sendValueBroadcast(context, NetworkMonitor.extraTagKey, tagIndexValue, tagValue);
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "setExtraTag", t);
        }
    }

    /**
     * 设置监听接口
     *
     * @param listener SDK 运行状态监听器
     */
    public static void setListener(ABTestListener listener) {
        CommonUtil.logDebug(TAG, "setListener " + "listener: " + listener);
        ABTestManager.getInstance(CommonUtil.getAppKey(GlobalConfig.getAppContext())).setListener(listener);
    }

    /**
     * Set whether to print log
     *
     * @param enable True: Print; False: default
     */
    public static void setLoggingEnabled(boolean enable) {
        CommonUtil.logDebug(TAG, "setLoggingEnabled " + "enableLogging: " + enable);
        // init copies this into ABTestLog only when it runs, so enabling logging after init does
        // not reach the AB test log.
        loggingEnabled = enable;
    }

    /**
     * 设置超级属性
     *
     * @param context     the Context
     * @param superProMap 超级属性集合
     */
    public static void setSuperProperties(Context context, Map<String, String> superProMap) {
        if (context == null || superProMap == null || superProMap.size() <= 0) {
            CommonUtil.logDebug(TAG, "设置超级属性失败,请检查是否正确传入context、map集合中是否有元素存在");
        } else {
            // false means overwrite, while setSuperPropertiesOnce passes true for the same JSON.
            // Null, empty or missing inputs are only logged.
            CommonUtil.setSuperProperties(context.getApplicationContext(), new JSONObject(superProMap), false);
        }
    }

    /**
     * 设置超级属性(只设置一次)
     *
     * @param context     the Context
     * @param superProMap 超级属性集合
     */
    public static void setSuperPropertiesOnce(Context context, Map<String, String> superProMap) {
        if (context == null || superProMap == null || superProMap.size() <= 0) {
            CommonUtil.logDebug(TAG, "设置超级属性失败,请检查是否正确传入context、map集合中是否有元素存在");
        } else {
            CommonUtil.setSuperProperties(context.getApplicationContext(), new JSONObject(superProMap), true);
        }
    }

    /**
     * 设置Tag，在用户多种形态下，用于区分不同形态。
     *
     * @param context the Context
     * @param tags    用户角色(用户多种形态用以区分不同形态)
     */
    public static void setTags(Context context, String tags) {
        CommonUtil.logDebug(TAG, "setTags: " + "context: " + context + " tags: " + tags);

        try {
            CommonUtil.setTag(GlobalConfig.resolveContext(context), tags);
            // Broadcast with index 0, unlike setExtraTag, which sends the tag's ordinal.
            CommonUtil.sendValueBroadcast(context, NetworkMonitor.tagsKey, 0, tags);
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "setTags", t);
        }
    }

    /**
     * 设置上报失败标志
     *
     * @param isUploadFailed 是否上报失败
     */
    public static void setUploadFailed(boolean isUploadFailed) {
        CommonUtil.logDebug(TAG, "setUploadFailed " + "isUploadFailed: " + isUploadFailed);
        uploadFailed = isUploadFailed;
    }

    /**
     * 设置当前用户的ID
     *
     * @param context Application的上下文
     * @param uid     唯一用户id
     */
    @Deprecated
    public static void setUserId(Context context, final String uid) {

        CommonUtil.logDebug(TAG, "setUserId: " + "context: " + context + " userId: " + uid);

        try {
            final Context finalContext = GlobalConfig.resolveContext(context);
            ReportTask task = new ReportTask(true) {
                @Override
                public void runTask() {
                    // Uses the same "uid" key as onAccountLogin and also sets header value "u".
                    DefaultPrefs.putString(finalContext, "uid", uid);
                    HeaderManager.setHeaderValue(finalContext, CommonUtil.getAppKey(finalContext), "u", uid);
                }
            };

            ExecutorHolder.getExecutor(finalContext).execute(task);

        } catch (Throwable t) {
            CommonUtil.logError(TAG, "setUserId", t);
        }
    }

    /**
     * 存活反馈
     *
     * @param context the Context
     */

    @Deprecated
    public static void survivalFeedback(Context context) {
        CommonUtil.logDebug(TAG, "survivalFeedback " + "context: " + context);

        try {
            AppStartManager.init(GlobalConfig.resolveContext(context));
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "survivalFeedback", t);
        }
    }

    /**
     * 手动触发缓存数据的上报功能
     *
     * @param context
     */

    public static void upload(Context context) {
        CommonUtil.logDebug(TAG, "upload: " + "context: " + context);
        // Needs a non-null context, because getApplicationContext is called on the caller's thread
        // before anything is queued.
        final Context finalContext = context.getApplicationContext();
        ReportTask task = new ReportTask(false) {
            @Override
            public void runTask() {
                try {
                    //判断当前是否安全模式
                    if (QHConfig.isSafeModel(context)) {
                        CommonUtil.logDebug(TAG, "now is safe model");
                        return;
                    }
                    // Inside the task the SDK is initialised if needed and the session refreshed
                    // before the network service starts, unless safe mode is on.
                    QHStatAgent.init(finalContext);
                    long start = QHStatAgent.getSessionStartMillis();
                    SessionIdProvider.updateSession(finalContext, start);
                    CommonUtil.startNetworkService(finalContext, true);
                } catch (Throwable t) {
                    CommonUtil.logError(TAG, "upload", t);
                }
            }
        };
        ExecutorHolder.getExecutor(finalContext).execute(task);
    }

    public static CrashHandler setCrashHandler(CrashHandler crashHandler) {
        // Returns its argument so the caller can use the stored handler right away, as
        // onError(Context) does.
        QHStatAgent.crashHandler = crashHandler;
        return crashHandler;
    }



    private static DataUploadLevel loadUploadLevel(Context context, String name, DataUploadLevel defaultLevel) {
        try {
            // Per-event config is stored as JSON under the event name. Key "t" also sends the
            // event to the advert monitor. Key "l" maps 5 to L5 and 9 to L9, and any other value
            // keeps the default, so L1 never comes from config. Example: {"l":9} gives L9 and
            // {"l":1} gives the default.
            String ret = SPUtil.getSpString(context, "SP_EVENTLIST_FILE_NAME", name);
            if (TextUtils.isEmpty(ret)) {
                CommonUtil.logDebug(TAG, "onEvent eventName is not in control eventList " + "eventName: " + name);
            } else {
                JSONObject jsonObject = new JSONObject(ret);
                if (jsonObject.has("t")) {
                    AdvMonitorManager.getInstance().reportEvent(context, name, null);
                }
                if (jsonObject.has("l")) {
                    int uploadLevel = jsonObject.getInt("l");
                    if (uploadLevel == 5) {
                        return DataUploadLevel.L5;
                    } else if (uploadLevel == 9) {
                        return DataUploadLevel.L9;
                    }
                }
            }
        } catch (Throwable t) {
        }
        // A missing entry, unparsable JSON or any other Throwable also returns the caller's
        // default.
        return defaultLevel;
    }

    private static boolean postEventPayload(Context context, String arrayName, JSONObject eventInfo, long dataType) {
        JSONObject jSONObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // Wraps one event in an array under arrayName and adds "type" only when it is above 0.
            // For example ("event", info, 1) builds {"event":[info],"type":1}, and type 0 leaves
            // the field out.
            jsonArray.put(eventInfo);
            jSONObject.put(arrayName, jsonArray);
            if (dataType > 0) {
                jSONObject.put("type", dataType);
            }
        } catch (Throwable e) {
            CommonUtil.logError(TAG, "", e);
        }
        CommonUtil.logDebug(TAG, jSONObject.toString());
        // Applies the delivered config before sending, then sends right away and returns whether
        // the send succeeded; caching on failure is left to the caller.
        ConfigApplier.apply(context);
        return NetworkReporter.sendNow(context, jSONObject);
    }

    private static void postEventRecord(Context context, String eventId, String label, Map<String, String> custom, int acc, DataUploadLevel uploadLevel,
                                        SamplingPlan samplingPlan, String abTestCase, AbTestTag abTestTag) {
        try {
            Context resolveContext = GlobalConfig.resolveContext(context);
            long start = QHStatAgent.getSessionStartMillis();
            // The session is refreshed on the caller's thread before the event is queued.
            SessionIdProvider.updateSession(resolveContext, start);

            final Context finalContext = resolveContext;
            final String finalEventId = eventId;
            final DataUploadLevel finalUploadLevel = uploadLevel;
            final String finalLabel = label;
            // Custom properties are copied now, so changes the caller makes later do not reach the
            // queued event.
            final Map<String, String> finalCustom = new HashMap<>();
            if (custom != null && custom.size() > 0) {
                finalCustom.putAll(custom);
            }

            final int finalAcc = acc;
            final SamplingPlan finalSamplingPlan = samplingPlan;
            final String finalAbTestCase = abTestCase;
            final AbTestTag finalABTestTag = abTestTag;

            ReportTask task = new ReportTask(false) {

                @Override
                public void runTask() {
                    // The level is resolved inside the task, so stored per-event config can
                    // override the level the caller passed.
                    DataUploadLevel mUploadLevel = getUploadLevel(finalContext, finalEventId, finalUploadLevel);
                    ExecutorHolder.postEvent(finalContext, finalEventId, finalLabel, finalCustom, finalAcc, mUploadLevel, finalSamplingPlan, finalAbTestCase,
                            finalABTestTag);
                }
            };
            ExecutorHolder.getExecutor(finalContext).execute(task);
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onEvent", t);
        }

    }

    /**
     * Profile builder
     */

    public static final class ProfileBuilder {
        private final Object lock = new Object();
        private String profileKey = null;
        private String profileValue = null;
        private HashMap<String, String> properties = new HashMap<String, String>();
        private HashSet<String> tags = new HashSet<String>();

    }

    /**
     * 账号登录(存入)
     *
     * @param accountId 账号 ID
     */
    public static void onAccountLogin(String accountId) {
        // Same as the two-argument form with a null provider.
        onAccountLogin(accountId, null);
    }

    /**
     * 错误捕获
     *
     * @param context Application的上下文
     * @param error   错误信息
     */
    public static void onError(Context context, String error) {
        CommonUtil.logDebug(TAG, "onError: " + "context: " + context + " error: " + error);
        // A null level means this error does not count toward the cap of three "dcsdk" errors in
        // postErrorInfo.
        onError(context, error, null);
    }

    /**
     * 事件接口
     *
     * @param context       Context
     * @param eventId       事件 ID
     * @param label         事件标签
     * @param accumulator   事件状态
     * @param uploadLevel   事件等级
     * @param samplingPlan  采样方案
     */
    public static void onEvent(Context context, String eventId, String label, int accumulator, DataUploadLevel uploadLevel, SamplingPlan samplingPlan) {
        CommonUtil.logDebug(TAG, "onEvent: " + "context: " + context + " event_id: " + eventId + " label: " + label + " acc: " + accumulator + " level: "
                + uploadLevel + " plan: " + samplingPlan);
        postEventRecord(context, eventId, label, null, accumulator, uploadLevel, samplingPlan, null, null);
    }

    /**
     * 错误捕获
     *
     * @param context Application的上下文
     * @param error   错误信息
     * @param level   等级，"dcsdk" 计入sdk故障次数
     */
    public static void onError(Context context, final String error, final String level) {
        CommonUtil.logDebug(TAG, "onError: " + "context: " + context + " error: " + error + " level: " + level);

        try {
            context = GlobalConfig.resolveContext(context);
            final Context finalContext = context;
            // postErrorInfo runs inside the queued task, and its exceptions are caught there so
            // the task always ends quietly.
            ReportTask task = new ReportTask(true) {

                @Override
                public void runTask() {
                    try {
                        QHStatAgent.postErrorInfo(finalContext, error, level);
                    } catch (Throwable t) {
                        CommonUtil.logError(TAG, "", t);
                    }
                }
            };
            ExecutorHolder.getExecutor(context).execute(task);
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onError", t);
        }
    }

    /**
     * 事件接口
     *
     * @param context    Context
     * @param eventId    事件 ID
     * @param properties 调用者上传的属性
     */
    public static void onEvent(Context context, String eventId, Map<String, String> properties) {
        CommonUtil.logDebug(TAG, "onEvent: " + "context: " + context + " event_id: " + eventId + " map: " + properties);
        // Default level L5, plan A, accumulator 1, with the caller's properties copied by
        // postEventRecord.
        postEventRecord(context, eventId, null, properties, 1, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    /**
     * 事件接口
     *
     * @param context    Context
     * @param eventId    事件 ID
     * @param properties 调用者上传的属性
     * @param acc        事件状态
     */
    public static void onEvent(Context context, String eventId, Map<String, String> properties, int acc) {
        CommonUtil.logDebug(TAG, "onEvent: " + "context: " + context + " event_id: " + eventId + " map: " + properties + " acc: " + acc);
        // Like the three-argument properties form, but with the caller's accumulator.
        postEventRecord(context, eventId, null, properties, acc, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    /**
     * 事件接口
     *
     * @param context    Context
     * @param eventId    事件 ID
     * @param properties 调用者上传的属性
     * @param acc        事件状态
     * @param uploadLevel   事件等级
     * @param samplingPlan  采样方案
     */
    public static void onEvent(Context context, String eventId, Map<String, String> properties, int acc, DataUploadLevel uploadLevel, SamplingPlan samplingPlan) {
        CommonUtil.logDebug(TAG, "onEvent: " + "context: " + context + " event_id: " + eventId + " map: " + properties + " acc: " + acc + " level: "
                + uploadLevel + " plan: " + samplingPlan);
        postEventRecord(context, eventId, null, properties, acc, uploadLevel, samplingPlan, null, null);
    }

    /**
     * 事件接口
     *
     * @param context    Context
     * @param eventId    事件 ID
     * @param label      事件标签
     * @param accumulator   事件状态
     */
    public static void onEvent(Context context, String eventId, String label, int accumulator) {
        CommonUtil.logDebug(TAG, "onEvent " + "conetext: " + context + " event_id: " + eventId + " label: " + label + " acc: " + accumulator);

        // Same defaults as the other label overloads: no properties, L5, plan A, no AB test.
        postEventRecord(context, eventId, label, null, accumulator, DataUploadLevel.L5, SamplingPlan.A, null, null);

    }

    /**
     * 当前页面的结束对应于前一个页面的开始 例如：有A,B两个页面 页面A的结束即使用[页面B的启动时间]-[页面A的启动时间]
     *
     * @param context Activity的上下文，必须被正确设置才能保证统计到页面路径
     * @param pageId  页面ID
     * @param label   页面标签
     */
    public static void onPageEnd(Context context, String pageId, String label) {
        CommonUtil.logDebug(TAG, String.format("onPageEnd " + "conetext: " + context + "pageId: %s label: %s", pageId, label));
        // Same as the five-argument form with no AB test case and tag A.
        onPageEnd(context, pageId, label, null, AbTestTag.A);
    }

    /**
     * 信息推送的展示事件
     *
     * @param context   Context
     * @param messageId PUSH消息ID
     * @param type      PUSH的状态
     * @param label     push 标签
     */
    public static void onPushEvent(Context context, String messageId, long type, String label) {
        CommonUtil.logDebug(TAG, "onPushEvent: " + String.format("context: " + context + "message_id: %s type: %d lable: %s", messageId, type, label));

        try {
            // The session is refreshed with the raw context and the current session start before
            // anything is queued.
            SessionIdProvider.updateSession(context, QHStatAgent.sessionStartMillis);
            final Context mContext = GlobalConfig.resolveContext(context);
            final HashMap<String, String> properties = new HashMap<>();
            properties.put("id", messageId);
            properties.put("type", String.valueOf(type));
            properties.put("label", label);
            // The time is taken on the caller's thread, so the event records when it was reported
            // rather than when the task ran.
            final long triggerTime = System.currentTimeMillis();
            ReportTask task = new ReportTask(true) {
                @Override
                public void runTask() {
                    try {
                        // The cache and reporter are initialised on demand, so this task does not
                        // rely on init's queued setup having run first.
                        if (!OfflineCache.isInitialized()) {
                            OfflineCache.init(mContext);
                        }
                        if (!NetworkReporter.isInitialized()) {
                            NetworkReporter.init(mContext);
                        }
                        // When the limit check fails, the push event is dropped and only the
                        // warning below is logged.
                        if (GlobalConfig.getLimitFlag(mContext).isEnabled(16)) {
                            JSONObject eventInfo = EventBuilder.buildEvent(mContext, "__DC_PUSH__", null,
                                    properties, 1, null, null, triggerTime);
                            // In recorder, manual or safe mode the event is only cached locally
                            // and not sent.
                            if (QHConfig.isRecorderMode() || QHConfig.isManualMode(mContext) || QHConfig.isSafeModel(mContext)) {
                                //如果是manual模式，走本地存储
                                OfflineCache.saveEvent(mContext, eventInfo, false, DataUploadLevel.L5);
                            } else {
                                long reportType = 0;
                                // Push types 1 and 3 are sent with type 1; any other type sends 0,
                                // which postEventPayload leaves out. For example, type 2 produces
                                // no "type" field.
                                if (type == 1 || type == 3) {
                                    reportType = 1;
                                }
                                boolean successful = sendEventPayload(mContext, "event", eventInfo, reportType);
                                // A failed send is cached for later upload unless performance
                                // level 2 is set, in which case the event is dropped.
                                if (!successful && !QHConfig.isPerformanceLevel(2)) {
                                    CommonUtil.logDebug(TAG, "发送失败，加入本地缓存");
                                    OfflineCache.saveEvent(mContext, eventInfo, false, DataUploadLevel.L5);
                                }

                            }
                        } else {
                            CommonUtil.logWarn(TAG, "Qdas SDK  没有开通'自定义事件'权限，如需开通，请联系数据中心", null);
                        }
                    } catch (Throwable t) {
                        if (CommonUtil.getFlag(GlobalConfig.getFeedback(), 2)) {
                            onError(mContext, CommonUtil.getStackTrace(t), "dcsdk");
                        }
                        CommonUtil.logError(TAG, "", t);
                    }

                }
            };
            ExecutorHolder.getExecutor(mContext).execute(task);
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onPushEvent", t);
        }
    }

    /**
     * 状态事件接口
     *
     * @param context     Context
     * @param eventId     事件 ID
     * @param label       事件标签
     * @param accumulator 事件状态
     */
    public static void onStatusEvent(Context context, String eventId, String label, int accumulator) {
        CommonUtil.logDebug(TAG, "onStatusEvent: " + "context: " + context + " event_id: " + eventId + "label: " + label + " status: " + accumulator);
        // Same path and defaults as the four-argument onEvent with a label.
        postEventRecord(context, eventId, label, null, accumulator, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    public static void sendSessionDuration(Context context, String name, long pageEnd, long duration) {
        // Public route to the private recordPause, used by the lifecycle pause callback.
        recordPause(context, name, pageEnd, duration);
    }

    public static boolean sendEventPayload(Context context, String eventKey, JSONObject eventInfo, long dataType) {
        // Public route to postEventPayload; onPushEvent uses it and decides on caching from its
        // result.
        return postEventPayload(context, eventKey, eventInfo, dataType);
    }

    public static boolean setImmediateReport(boolean enableImmediateReport) {
        // Returns its argument, so a call can be used directly as a condition.
        immediateReport = enableImmediateReport;
        return enableImmediateReport;
    }

    /**
     * 当前页面的结束对应于前一个页面的开始 例如：有A,B两个页面 页面A的结束即使用[页面B的启动时间]-[页面A的启动时间]
     *
     * @param context   Activity的上下文，必须被正确设置才能保证统计到页面路径
     * @param pageId    页面ID
     * @param label     标签
     * @param testCase ab 测试的用例
     * @param testTag   标签名称
     */
    public static void onPageEnd(Context context, String pageId, String label, String testCase, AbTestTag testTag) {
        CommonUtil.logDebug(TAG, String.format("onPageEnd " + "conetext: " + context + "pageId: %s label: %s testCase: %s AbTestTag: %s", pageId, label, testCase, testTag));
        try {
            long pageEnd = System.currentTimeMillis();
            // The duration uses elapsedRealtime since onPageStart, while the start time is that
            // call's wall clock. For example, a start at elapsed 1000 and an end at 4500 give 3500
            // ms.
            final long durRealTime = SystemClock.elapsedRealtime() - pageStartElapsed;
            final String startName = currentPage;
            final long startTime = pageStartMillis;
            CommonUtil.logDebug("Page", "End:" + pageId + "," + pageEnd + ",startId=" + startName + ",durRealTime=" + durRealTime);
            // A name mismatch is only logged; the record is still posted under pageId with the
            // start time of the page that was started. A null pageId throws here, and the error is
            // caught and logged.
            if (!pageId.equalsIgnoreCase(startName)) {
                CommonUtil.logError("Page", "onPageEnd时的页面名与onPageStart时的页面名不一样，抛弃前一个页面的数据");
            }
            postPageInfo(GlobalConfig.resolveContext(context), pageId, startTime, pageEnd, durRealTime, label, testCase, testTag);
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onPageEnd", t);
        }
    }

    /**
     * @param start
     * @param end
     * @param duration
     */
    public static void postPauseInfo(Context context, final String name, final long start, final long end, final long duration) {
        try {
            if (!initialized) {
                init(context);
            }
            // The session duration is recorded on every pause; the page record depends on
            // openActivityDurationTrack.
            SessionIdProvider.recordDuration(context, name, duration, end);
            if (activityDurationEnabled) {
                postPageInfo(context, name, start, end, duration, null, null, AbTestTag.A);
            }
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "postOnPauseInfo", t);
        }
    }

    /**
     * 启动
     */
    public static void reportStartInfo(Context context, long startTimestamp) {
        init(context);
        // Only a new session, as reported by startSession, writes the start marker and the start
        // record.
        Boolean newSession = SessionIdProvider.startSession(context, startTimestamp);
        if (newSession) {
            // NetworkStateListener needs this daily marker before it will upload.
            DailyFlagStore.markToday(context, DailyFlagStore.DailyFlagKey.StartDate.name());
            JSONObject obj = HeaderManager.getHeader(context, CommonUtil.getAppKey(context));
            CommonUtil.logDebug(TAG, obj.toString());
            long syncType = 0L;
            // newSession is true inside this branch, so syncType is 3 here.
            if (newSession) {
                syncType = 3L;
            }
            OfflineCache.saveStart(context, obj, syncType, DataUploadLevel.L5);
            // With a network the upload starts now. Without one the failure flag is set, so the
            // next connectivity callback in NetworkStateListener forces an immediate upload.
            boolean networkAvailable = CommonUtil.isNetworkAvailable(context);
            if (networkAvailable) {
                CommonUtil.triggerUpload(context, newSession);
            } else {
                CommonUtil.logDebug("clientData", obj.toString());
                setUploadFailed(true);
            }
        }
    }

    /**
     * app进入前台
     *
     * @param context     要求：当前屏幕的顶层Activity上下文
     * @param activityName 程序启动页面activities名称
     */
    public static void onResume(Context context, String activityName) {
        CommonUtil.logDebug(TAG, String.format("onResume " + "conetext: " + context + "activityName: %s ", activityName));
        try {
            //activity 前后台切换统计使能，优先由activity级别的统计接管
            if (!activityTrackingRegistered) {
                long resumeTimestamp = SystemClock.elapsedRealtime();
                recordResume(GlobalConfig.resolveContext(context), activityName, resumeTimestamp);
            }
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onResume", t);
        }
    }

    /**
     * 状态事件接口，带采样策略
     *
     * @param context     Context
     * @param eventId     事件 ID
     * @param label       事件标签
     * @param accumulator 事件状态
     * @param samplingPlan 采样方案
     * @param testCase 采样实验名称
     * @param aTestTag 采样目标桶
     */
    public static void onStatusEvent(Context context, String eventId, String label, int accumulator, SamplingPlan samplingPlan, String testCase, AbTestTag aTestTag) {
        CommonUtil.logDebug(TAG, "onStatusEvent: " + "context: " + context + " event_id: " + eventId + "label: " + label + " status: " + accumulator
                + " plan: " + samplingPlan + " testCase: " + testCase + " testTag: " + aTestTag);
        // The only status overload that passes a sampling plan, AB test case and tag through; the
        // level stays L5.
        postEventRecord(context, eventId, label, null, accumulator, DataUploadLevel.L5, samplingPlan, testCase, aTestTag);
    }

    public static void postCustomEvent(Context context, String eventName, Map myLabels) {
        // Posts on the calling thread, so callers in this class call it from inside queued tasks;
        // it uses accumulator 1, level L9 and no sampling.
        ExecutorHolder.postEvent(context, eventName, null, myLabels, 1, DataUploadLevel.L9, SamplingPlan.NONE,
                null, null);
        //上报激活请求
        AdvMonitorManager.getInstance().reportEvent(context, eventName, myLabels);
    }

    public static void postErrorInfo(Context context, String error, String level) {
        try {
            init(context);
            // Errors with level "dcsdk" are counted in a static counter and at most three are
            // stored. For example, the fourth such error returns without saving; other levels are
            // never capped.
            if (level != null && level.equalsIgnoreCase("dcsdk")) {
                // sdk 自身故障最多记录 3 次
                int errorCount = GlobalConfig.defaultFlag;
                if (errorCount >= 3) {
                    return;
                }
                GlobalConfig.defaultFlag = errorCount + 1;
            }
            String stackName = CommonUtil.getContextName(context);
            long crashTime = System.currentTimeMillis();
            String errorId = GlobalConfig.getVersionName();
            JSONObject obj = EventBuilder.buildError(error, null, level, stackName, crashTime, errorId);
            CommonUtil.logDebug(TAG, obj.toString());
            Context resolveContext = GlobalConfig.resolveContext(context);
            String sessionId = SessionIdProvider.getSessionId(resolveContext);
            // Saved under the current session id; only in debug mode with a network does it also
            // trigger an immediate upload.
            OfflineCache.saveError(resolveContext, sessionId, obj);
            if (QHConfig.isDebugMode(resolveContext)) {
                boolean networkAvailable = CommonUtil.isNetworkAvailable(resolveContext);
                if (networkAvailable) {
                    CommonUtil.triggerUpload(context, true);
                }
            }
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "postErrorInfo", t);
        }

    }

    public static void checkLdSdk() {
        try {
            // Only checks whether the class can be loaded. When it cannot, the problem is logged
            // and setup continues.
            Class.forName("com.qihoo360.ld.sdk.LDSdk");
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "App/SDK 没有集成雷达SDK(LD-SDK),会导致数据无法正常统计。集成方式请联系数据平台部", t);
        }
    }

    public static void startListener(Context context) {
        try {
            CommonUtil.logDebug(TAG, "startListener");
            // Each call registers a new listener bound to the given context.
            NetworkMonitor.register(context, new NetworkStateListener(context));
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "startListener", t);
        }
    }

    private static void recordPause(Context context, String name, long pauseSession, long duration) {
        try {
            //会话未开始时不处理
            long start = QHStatAgent.sessionStartMillis;
            // No resume has been recorded yet (start time 0), so there is no session to close and
            // nothing is stored or posted.
            if (start <= 0L) {
                if (isLoggingEnabled()) {
                    Log.w(TAG, "start is 0");
                }
                return;
            }
            final String activityName = name;
            final long pauseSessionTime = pauseSession;
            final Context contexts = context;
            ReportTask task= new ReportTask(true) {
                @Override
                public void runTask() {
                    try {
                        // The pause time is saved both through SessionIdProvider and under
                        // "session_last_onpause_time", which recordResume resets to 0.
                        SessionIdProvider.savePauseTime(contexts, pauseSessionTime);
                        SPUtil.putSpValue(contexts, "QH_SDK_sessionID", "session_last_onpause_time", pauseSessionTime);
                        // The session start read above is passed as the page start, so the page
                        // record covers the time from resume to pause.
                        postPauseInfo(contexts, activityName, start, pauseSessionTime,
                                duration);
                    } catch (final Throwable t) {
                        if (CommonUtil.getFlag(GlobalConfig.getFeedback(), 2)) {
                            onError(contexts, CommonUtil.getStackTrace(t),
                                    "dcsdk");
                        }
                    }
                }
            };
            ExecutorHolder.getExecutor(context).execute(task);
        } catch (Throwable t) {
            CommonUtil.logError(TAG, "onPause", t);
        }
    }

    /**
     * 记录会话恢复
     *
     * @param context    Context
     * @param activityName 名称
     * @param elasTime 恢复时刻，SystemClock.elapsedRealtime()
     */
    private static void recordResume(Context context, String activityName, long elasTime) {
        try {
            // Set on the caller's thread before queuing, so a pause that arrives before the task
            // runs still measures from this resume.
            QHStatAgent.sessionStartMillis = System.currentTimeMillis();
            QHStatAgent.resumeElapsed = elasTime;
            QHStatAgent. currentActivity = activityName;
            CommonUtil.logDebug("Session", "onResume------->" + currentActivity);

            ReportTask task = new ReportTask(true) {
                @Override
                public void runTask() {
                    try {
                        // 重置 session_last_onpause_time
                        SPUtil.putSpValue(context, "QH_SDK_sessionID", "session_last_onpause_time", 0L);
                        reportStartInfo(context, QHStatAgent.getSessionStartMillis());
                    } catch (final Throwable t) {

                        if (CommonUtil.getFlag(GlobalConfig.getFeedback(), 2)) {
                            onError(context, CommonUtil.getStackTrace(t), "dcsdk");
                        }
                    }

                }
            };
            ExecutorHolder.getExecutor(context).execute(task);

        } catch (Throwable t) {
            CommonUtil.logError(TAG, "", t);
        }
    }

    private static void postPageInfo(Context context, String name, long startTime, long endTime, long durRealTime, String label, String state, AbTestTag abTestTag) {

        final Context mContext = context;
        final String activityName = name;
        final long activityStartTime = startTime;
        final long activityEndTime = endTime;
        final long activityDurationElapsed = durRealTime;
        final String activityLabel = label;
        final String activityABTestKey = state;
        final AbTestTag activityABTestTag = abTestTag;

        ReportTask task = new ReportTask(true) {
            @Override
            public void runTask() {
                try {
                    if (!QHStatAgent.isInitialized()) {
                        QHStatAgent.init(mContext);
                    }
                    //只记录上报用户的页面访问路径
                    if (GlobalConfig.getLimitFlag(mContext).isEnabled(11) && GlobalConfig.isSamplingHit(mContext, "activity")) {
                        // The stored level name defaults to "L5". An unknown name makes valueOf
                        // throw, which lands in the catch below and follows the "dcsdk" error
                        // path.
                        String level = DefaultPrefs.getString(mContext, "DataUploadLevel" + DataType.Page.name(), "L5");
                        JSONObject pageObj = EventBuilder.buildPage(activityName, activityStartTime, activityEndTime,
                                activityDurationElapsed, activityLabel, activityABTestKey, activityABTestTag);
                        CommonUtil.logDebug(TAG, pageObj.toString());
                        String sessionId = SessionIdProvider.getSessionId(mContext);
                        DataUploadLevel uploadLevel = DataUploadLevel.valueOf(level);
                        // The cache is created on demand before saving, because the save goes
                        // through the static instance.
                        if (OfflineCache.instance == null) {
                            OfflineCache.init(mContext);
                        }
                        OfflineCache.instance.saveData(mContext, CommonUtil.getAppKey(mContext), "activity", sessionId, pageObj, uploadLevel);
                        // checkUpload runs after every saved page record; in debug mode with a
                        // network, an immediate upload follows as well.
                        OfflineCache.checkUpload(mContext);
                        if (QHConfig.isDebugMode(mContext)) {
                            final Boolean canNetworkUsing = CommonUtil.isNetworkAvailable(mContext);
                            if (canNetworkUsing) {
                                CommonUtil.logDebug("activityInfo", pageObj.toString());
                                CommonUtil.triggerUpload(mContext, true);
                            }
                        }
                    } else {
                        CommonUtil.logWarn(TAG, "Qdas SDK " + "没有开通'页面访问路径'权限或者设置了'采样'，如有问题请联系数据中心", null);
                        CommonUtil.logDebug(TAG, "ActivityFlag:" + GlobalConfig.getLimitFlag(mContext).isEnabled(11) + ",shouldReport:" + GlobalConfig.isSamplingHit(mContext, "activity"));
                    }

                } catch (final Exception t) {
                    if (CommonUtil.getFlag(GlobalConfig.getFeedback(), 2)) {
                        onError(mContext, CommonUtil.getStackTrace(t), "dcsdk");
                    }
                    CommonUtil.logError(TAG, "", t);
                }
            }
        };
        ExecutorHolder.getExecutor(context).execute(task);
    }

    /**
     * 事件接口
     *
     * @param context    Context
     * @param eventId    事件 ID
     * @param properties 调用者上传的属性
     * @param acc        事件状态
     * @param uploadLevel   事件等级
     * @param samplingPlan  采样方案
     * @param testCase AB 实验名称
     * @param abTestTag     AB 实验配置
     */

    public static void onEvent(Context context, String eventId, Map<String, String> properties, int acc, DataUploadLevel uploadLevel, SamplingPlan samplingPlan, String testCase,
                               AbTestTag abTestTag) {
        CommonUtil.logDebug(TAG, "onEvent: " + "context: " + context + " event_id: " + eventId + " map: " + properties + " acc: " + acc + " level: "
                + uploadLevel + " plan: " + samplingPlan + " testCase: " + testCase + " testTag: " + abTestTag);
        // The fullest public event overload: every argument goes to postEventRecord unchanged.
        postEventRecord(context, eventId, null, properties, acc, uploadLevel, samplingPlan, testCase, abTestTag);

    }
}
