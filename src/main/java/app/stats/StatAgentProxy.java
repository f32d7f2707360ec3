/*
 * Routes statistics calls to a StatAgentWrapper and buffers them until that wrapper exists. Before
 * init runs, onEvent and onStatusEvent wrap each call in a StatEvent and queue it. The first init
 * call configures LDSdk, builds the wrapper, raises the initialized flag and then replays the
 * queue in arrival order through dispatchEvent, which picks a handler by event type. initSdks
 * separately takes LDSdk and the stat agent out of safe mode, requests the OAID and starts
 * HolmesSdk, and deviceCaller gives DeviceUtils on-demand access to LDSdk's device identifiers.
 */
package app.stats;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;

import com.qihoo.antispam.holmes.HolmesSdk;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.utils.DeviceUtils;
import com.qihoo360.ld.sdk.DeviceIdCallback;
import com.qihoo360.ld.sdk.DeviceIdInfo;
import com.qihoo360.ld.sdk.LDConfig;
import com.qihoo360.ld.sdk.LDSdk;

import app.util2.ContextHolder;
import app.util2.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class StatAgentProxy {
    /**
     * Null until init runs, so survivalFeedback must not be called before init.
     */
    private static StatAgentWrapper statAgent;
    /**
     * Raised once by init after statAgent is assigned; onEvent, onStatusEvent and dispatchOrQueue
     * read it to choose between direct dispatch and queueing.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    private StatAgentProxy() {
    }

    /**
     * Does not touch the initialized flag or the queue, so events keep queueing until init is
     * called; the OAID request here completes asynchronously.
     */
    public static void initSdks(Context context) {
        LDSdk.disableSafeMode();
        fetchOaid();
        StatAgentWrapper.applySafeMode();
        initHolmes(context);
    }

    public static String getM2() {
        return QHStatAgent.getM2(ContextHolder.getContext());
    }

    /**
     * Returns the app's versionCode as text, so 120 becomes "120", or an empty string when the
     * package lookup throws.
     */
    private static String getVersionCode(Context context) {
        String versionCode = "";
        PackageManager manager = context.getPackageManager();
        try {
            versionCode = manager.getPackageInfo(context.getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 用于防止初始化异步导致的事件队列
    private static class StatEvent {
        /**
         * type selects the branch in dispatchEvent; each handler reads only the fields for its
         * type, so other fields can stay unset.
         */
        int type;
        String eventId;
        HashMap<String, String> eventMap;
        int eventAcc;
        Long timestamp;
        String value;
        Context context;
        String resumePageName;
        String pageName;
        String pageRef;
        long pushTime;
        String pushId;
        int statusCode;

        /**
         * Used for EVENT entries; the map reference is stored as given, so changes the caller
         * makes to that map before replay show up in the queued event.
         */
        public StatEvent(int type,
                         String eventId,
                         HashMap<String, String> eventMap,
                         int eventAcc) {
            this.type = type;
            this.eventId = eventId;
            this.eventMap = eventMap;
            this.eventAcc = eventAcc;
            this.timestamp = timestamp;
        }

        /**
         * Used for STATUS_EVENT entries, keeping the result in statusCode.
         */
        public StatEvent(int statusEvent, String key, int ret) {
            this.type = statusEvent;
            this.eventId = key;
            this.statusCode = ret;
        }
    }

    /**
     * Thread-safe FIFO of events recorded before init, drained only by flushPending.
     */
    private static final Queue<StatEvent> pendingEvents = new ConcurrentLinkedQueue<>();

    /**
     * Passing 100 pending entries only logs the queue contents in debug mode; nothing is dropped.
     */
    private static void dispatchOrQueue(Context context, StatEvent event) {
        if (initialized.get()) {
            dispatchEvent(event);
        } else {
            if(Logger.isDebugEnabled()) {
                if(pendingEvents.size() > 100) {
                    Logger.log(false, "addAgentObject.sAgentObjects = " + pendingEvents);
                }
            }
            pendingEvents.add(event);
        }
    }

    /**
     * synchronized so concurrent callers cannot both pass the initialized check. The first call
     * sets up LDSdk either in safe mode, with Android ID and OAID collection off, or in normal
     * mode, in both cases disabling the MSA SDK below Android 6.0. Later calls only leave safe
     * mode when safeMode is false and log an error.
     */
    public static synchronized void init(Application application, boolean safeMode) {

        // Runs on every call, before the initialized check.
        DeviceUtils.setDataCaller(deviceCaller);
        if (!initialized.get()) {
            if (safeMode) {
                LDConfig config = new LDConfig()
                        .setAppkey("YOUR_APP_KEY") //需要集成的应用的 appkey
                        .disableAndroidIdInSafeMode()// 关闭安全模式中获取android id
                        .disableOaidInSafeMode()// 关闭安全模式中获取 OAID
                        .enableSafeMode();// 打开安全模式
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    config.disableMsaSdk();
                }
                LDSdk.init(application, config); //LD 任务初始化
            } else {
                LDConfig config = new LDConfig()
                        .setAppkey("YOUR_APP_KEY"); //需要集成的应用的 appkey
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    config.disableMsaSdk();
                }
                LDSdk.init(application, config); //LD 任务初始化
                // Only the non-safe branch requests the OAID here; the safe-mode config turns OAID
                // collection off.
                fetchOaid();
            }
            // statAgent must be assigned before the flag is raised, because once initialized is
            // true the public methods call statAgent directly instead of queueing.
            statAgent = new StatAgentWrapper(application, safeMode);
            initialized.set(true);

            // Replays what was queued before the flag was raised; calls that see the flag set from
            // now on skip the queue.
            flushPending();
        } else {
            if (!safeMode) {
                LDSdk.disableSafeMode();
            }
            Logger.error("QHStatAgentProxy", "LDSdk already Initialized, and can only be Initialized once ");
        }
    }

    /**
     * Any Throwable from the configuration or HolmesSdk.init is swallowed, so a Holmes failure
     * never propagates to initSdks.
     */
    private static void initHolmes(Context context) {
        try {
            HolmesConfig config = new HolmesConfig();
            config.mDebugMode = false;
            config.mAppkey = "YOUR_APP_KEY";
            // DeviceUtils.getChannel supplies the channel value here.
            config.mChannel = DeviceUtils.getChannel(context, false);
            config.mAppVersionCode = getVersionCode(context);
            HolmesSdk.init(context, config);
        } catch (Throwable e) {
        }
    }

    // fetch oaid and pass it to DeviceUtils
    private static void fetchOaid() {
        // The callback may run later. A null result only logs a warning, an unsupported device
        // never reaches setOaid, and a null OAID is stored as an empty string.
        LDSdk.getOAID(new DeviceIdCallback() {
            @Override
            public void onValue(DeviceIdInfo deviceIdInfo) {
                if (deviceIdInfo == null) {
                    Logger.warn("QHStatAgentProxy", "unable load device ids");
                    return;
                }
                if (deviceIdInfo.isSupported()) {
                    Logger.info("QHStatAgentProxy", "fetch oaid:" + deviceIdInfo.getOAID());
                    String oaid = deviceIdInfo.getOAID();
                    oaid = oaid == null ? "" : oaid;
                    DeviceUtils.setOaid(oaid);
                } else {
                    Logger.info("QHStatAgentProxy", "oaid is not support");
                }
            }
        });
    }

    /**
     * The Parcelable part does nothing: describeContents returns 0 and writeToParcel writes
     * nothing. Each getter asks LDSdk for one identifier and returns an empty string if that call
     * throws.
     */
    private static final DeviceUtils.LDSdkDataCaller deviceCaller = new DeviceUtils.LDSdkDataCaller() {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public String getIMEI() {
            String id = "";
            try {
                id = LDSdk.getDeviceId();
            } catch (Exception e) {
            }
            return id;
        }

        @Override
        public String getAndroidId() {
            String androidId = "";
            try {
                androidId = LDSdk.getAndroidId();
            } catch (Exception e) {
            }
            return androidId;
        }

        @Override
        public String getSerialNum() {
            String serialNum = "";
            try {
                serialNum = LDSdk.getSerial();
            } catch (Exception e) {
            }
            return serialNum;
        }

    };

    /**
     * After init, the given acc is passed straight to the agent; before init, the given acc
     * is queued and later replayed.
     */
    public static void onEvent(Context context, String key, HashMap<String, String> params, int acc) {
        // dispatchOrQueue checks the flag again, so if init finishes between the two checks the
        // event is dispatched directly instead of queued.
        if (initialized.get()) {
            statAgent.onEvent(key, params, acc);
        } else {
            dispatchOrQueue(context, new StatEvent(StatEventType.EVENT, key, params, acc));
        }

    }

    /**
     * Same direct-or-queue pattern as onEvent, carrying a key and an integer result.
     */
    public static void onStatusEvent(Context context, String key, int ret) {
        if (initialized.get()) {
            statAgent.onStatusEvent(key, ret);
        } else {
            dispatchOrQueue(context, new StatEvent(StatEventType.STATUS_EVENT, key, ret));
        }
    }

    /**
     * Bypasses the wrapper, the initialized check and the queue, calling QHStatAgent with the
     * given context, upload level L5 and sampling plan A.
     */
    public static void onEventWithLevel(Context context,
                                        String key,
                                        int acc,
                                        Map params) {
        QHStatAgent.onEvent(context, key, params, acc, QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.A);
    }

    /**
     * Calls the wrapper directly, so init must have run; dispatchEvent also reaches it for
     * SURVIVAL entries.
     */
    public static void survivalFeedback() {
        statAgent.survivalFeedback();
    }

    private static void handleStatus(StatEvent event) {
        statAgent.onStatusEvent(event.eventId, event.statusCode);
    }

    /**
     * Maps each StatEventType to its handler; null events and unknown types are ignored.
     */
    private static void dispatchEvent(StatEvent event) {
        if (event == null) {
            return;
        }

        switch (event.type) {
            case StatEventType.ON_RESUME:
                handleResume(event.context, event.resumePageName);
                break;
            case StatEventType.ON_PAUSE:
                handlePause(event.context);
                break;
            case StatEventType.PAGE_START:
                handlePageStart(event);
                break;
            case StatEventType.PAGE_END:
                handlePageEnd(event);
                break;
            case StatEventType.EVENT:
                handleMapEvent(event);
                break;
            case StatEventType.MAP_EVENT:
                handleMapEventAlt(event);
                break;
            case StatEventType.SET_TAGS:
                handleSetTags(event);
                break;
            case StatEventType.PUSH:
                handlePushEvent(event);
                break;
            case StatEventType.SET_USER:
                handleSetUserId(event);
                break;
            case StatEventType.SURVIVAL:
                survivalFeedback();
                break;
            case StatEventType.STATUS_EVENT:
                handleStatus(event);
                break;
            default:
                break;
        }
    }

    /**
     * Each event is removed only after its dispatch returns, so if a handler throws, that event
     * and the ones after it stay queued and the exception leaves init.
     */
    private static void flushPending() {
        Iterator<StatEvent> iterator = pendingEvents.iterator();
        while (iterator.hasNext()) {
            StatEvent event = iterator.next();
            dispatchEvent(event);
            iterator.remove();
        }
    }

    /**
     * Handles EVENT entries by passing the stored key, map and acc to the wrapper.
     */
    private static void handleMapEvent(StatEvent event) {
        statAgent.onEvent(event.eventId,
                event.eventMap,
                event.eventAcc);
    }

    /**
     * Handles MAP_EVENT entries by forwarding the same three fields as handleMapEvent.
     */
    private static void handleMapEventAlt(StatEvent event) {
        statAgent.onEvent(event.eventId,
                event.eventMap,
                event.eventAcc);
    }

    /**
     * Skipped when the event has no context, although the wrapper call itself uses only pageName.
     */
    private static void handlePageStart(StatEvent event) {
        if (event.context != null) {
            statAgent.onPageStart(event.pageName);
        }
    }

    /**
     * Like handlePageStart, needs a non-null context; pageName and pageRef become the source and
     * target page.
     */
    private static void handlePageEnd(StatEvent event) {
        if (event.context != null) {
            statAgent.onPageEnd(event.pageName, event.pageRef);
        }
    }

    /**
     * Only pageName is forwarded, and the wrapper supplies its own application context.
     */
    private static void handleResume(Context context, String pageName) {
        statAgent.onResume(pageName);
    }

    private static void handlePause(Context context) {
        statAgent.onPause();
    }

    /**
     * value holds the tags string here and the user ID in handleSetUserId.
     */
    private static void handleSetTags(StatEvent event) {
        statAgent.setTags(event.value);
    }

    private static void handleSetUserId(StatEvent event) {
        statAgent.setUserId(event.value);
    }

    /**
     * Forwards pushId and pushTime as the message ID and sent time.
     */
    private static void handlePushEvent(StatEvent event) {
        statAgent.onPushEvent(event.pushId, event.pushTime);
    }

    /**
     * Integer tags stored in StatEvent.type and switched on in dispatchEvent; the values only need
     * to be distinct.
     */
    private static class StatEventType {
        public static final int ON_RESUME = 0x01;
        public static final int ON_PAUSE = 0x02;
        public static final int PAGE_START = 0x03;
        public static final int PAGE_END = 0x04;
        public static final int EVENT = 0x05;
        public static final int MAP_EVENT = 0x06;
        public static final int SET_TAGS = 0x07;
        public static final int PUSH = 0x08;
        public static final int SET_USER = 0x09;
        public static final int SURVIVAL = 0x0A;
        public static final int STATUS_EVENT = 0x0B;
    }
}
