/*
 * Runs as a sticky background service that, when started with a "process" extra, records alive
 * events for three third-party push processes through QDasManager, at most one per process per
 * hour. onCreate works out the three process names it compares against. Each name comes from the
 * process declared for a known push service class, with a suffixed package name as the fallback.
 * onCreate also reports an error if any of them equals the app's main process name. onStartCommand
 * then matches the extra against those names and throttles events with timestamps kept in
 * SharePreferenceUtils.
 */
package com.qihoo.pushsdk.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.DateUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;

public class DaemonService extends Service {

    /**
     * Cleared after the first start command that completes without throwing. Later commands to the
     * same instance skip all event work until the service is recreated.
     */
    public boolean isFirstStart = true ;

    /**
     * All three are set in onCreate and are non-null afterwards. onStartCommand compares the
     * incoming process name against them.
     */
    public String getuiProcessName;
    public String jiguangProcessName ;
    public String umengProcessName ;


    @Override
    public void onCreate() {
        LogUtils.i("ExplicitPushWake", "DaemonService onCreate");
        super.onCreate();
        // 第三方push服务所在的进程名由各自的服务名动态获取, 获取不到时使用默认进程名
        String pushServiceName = "com.igexin.sdk.PushService";
        String getuiPackageName = AndroidUtils.getServiceProcessName(this, pushServiceName);
        // An empty lookup result falls back to a default name, e.g. package com.example.app gives
        // com.example.app:pushservice; the other two use the :mult and :channel suffixes.
        if (!TextUtils.isEmpty(getuiPackageName)) {
            getuiProcessName = getuiPackageName;
        } else {
            getuiProcessName = getPackageName() + ":" + "pushservice";
        }
        String serviceName = "cn.jpush.android.service.PushService";
        String jiguangPackageName = AndroidUtils.getServiceProcessName(this, serviceName);
        if (!TextUtils.isEmpty(jiguangPackageName)) {
            jiguangProcessName = jiguangPackageName;
        } else {
            jiguangProcessName = getPackageName() + ":" + "mult";
        }
        // umeng的推送服务名是com.umeng.message.UmengIntentService
        String umengPackageName = AndroidUtils.getServiceProcessName(this,
                "com.umeng.message.UmengIntentService");
        if (!TextUtils.isEmpty(umengPackageName)) {
            umengProcessName = umengPackageName;
        } else {
            umengProcessName = getPackageName() + ":" + "channel";
        }

        // 第三方push不应和App主进程在同一个进程中
        String currentProcessName = getPackageName();
        try {
            if (getuiProcessName.equals(currentProcessName) || jiguangProcessName.equals(currentProcessName)
                    || umengProcessName.equals(currentProcessName)) {
                // Thrown only to be caught just below, so the condition is logged with a stack
                // trace and reported through QDasManager instead of stopping the service.
                throw new Exception("third party push should be in separate process");
            }

        } catch (Exception e) {
            e.printStackTrace();
            QDasManager.onError(this, e, "error_qihoo");
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.i("ExplicitPushWake", "DaemonService onDestroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("ExplicitPushWake", "isFirstStart=" + isFirstStart);
        if (isFirstStart) {
            try {
                if (null != intent) {
                    // The starter sends this to name the process that woke the service. A missing
                    // or empty value records nothing but still clears isFirstStart.
                    String ProcessName = intent.getStringExtra("process");
                    if (!TextUtils.isEmpty(ProcessName)) {
                        // Each branch reads the last event time stored for its process. Only when
                        // DateUtils.hoursBetween reports at least one hour since then does it
                        // store the new time and send the event, so repeated starts within the
                        // hour are dropped. The time is saved before the event is sent.
                        long current = System.currentTimeMillis();
                        if (ProcessName.equals(getuiProcessName)) {
                            long lastGetuiAliveEventTime = SharePreferenceUtils.getInstance(this).getGetuiAliveEventTime();
                            if (DateUtils.hoursBetween(lastGetuiAliveEventTime, current) >= 1) {
                                SharePreferenceUtils.getInstance(this).setGetuiAliveEventTime(current);
                                QDasManager.onThirdPartyAliveEvent(this, "key_alive_getui");
                            }
                        } else if (ProcessName.equals(jiguangProcessName)) {
                            long lastJiguangAliveEventTime = SharePreferenceUtils.getInstance(this).getJiguangAliveEventTime();
                            if (DateUtils.hoursBetween(lastJiguangAliveEventTime, current) >= 1) {
                                SharePreferenceUtils.getInstance(this).setJiguangAliveEventTime(current);
                                QDasManager.onThirdPartyAliveEvent(this, "key_alive_jiguang");
                            }
                        } else if (ProcessName.equals(umengProcessName)) {
                            long lastUmengAliveEventTime = SharePreferenceUtils.getInstance(this).getUmengAliveEventTime();
                            if (DateUtils.hoursBetween(lastUmengAliveEventTime, current) >= 1) {
                                SharePreferenceUtils.getInstance(this).setUmengAliveEventTime(current);
                                QDasManager.onThirdPartyAliveEvent(this, "key_alive_umeng");
                            }
                        }
                    }
                }
                isFirstStart = false;
            } catch (Throwable e) {
                QDasManager.onError(this, e, "error_qihoo");
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed. The recreated
        // instance starts with isFirstStart true again.
        return Service.START_STICKY;
    }

}
