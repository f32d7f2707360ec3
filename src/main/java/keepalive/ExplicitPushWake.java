/*
 * Wakes the push connection check in response to system broadcasts. Two receivers are built in the
 * constructor and registered by register(): one for connectivity, power, battery, time-tick, USB,
 * unlock and optional signal-strength actions, and one for package added or removed. Both skip all
 * work when the stored no-check preference is set, and otherwise feed checkConnection(), which
 * runs PushService.checkConnection on a background executor at most once per 30 seconds unless the
 * network is reported as available. The static lastCheckTime throttles every instance together.
 */
package keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.cx.PushService;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.pushsdk.utils.ThreadExecutorUtils;

/**
 * 监听网络状态
 */
public class ExplicitPushWake {
    public static final String TAG = "a";
    public Context context;

    public BroadcastReceiver commonReceiver;
    public BroadcastReceiver pkgReceiver;
    /**
     * Registration flags let register() and unregister() be called repeatedly without registering
     * a receiver twice or unregistering one that was never added.
     */
    public boolean commonReceiverRegistered = false;
    public boolean pkgReceiverRegistered = false;

    /**
     * Static, so the throttle is shared by every instance; starting at 0 makes the first check
     * always run.
     */
    public static Long lastCheckTime = 0L;

    public ExplicitPushWake(Context context) {
        this.context = context;
        commonReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (SharePreferenceUtils.getInstance(context).getNoCheckConect()) {
                    LogUtils.i("checkConect", "ExplicitPushWake  mWakeupReceiver收到信号未检查连接状态");
                    return;
                }

                String action = intent.getAction();
                LogUtils.d("ExplicitPushWake", action);
                boolean isNetworkAvailable = false;
                try {
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        // A missing EXTRA_NO_CONNECTIVITY defaults to false, so such an intent
                        // counts as network available; every non-connectivity action leaves the
                        // flag false and falls to the 30-second throttle.
                        isNetworkAvailable = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    }
                } catch (Exception throwable) {
                    throwable.printStackTrace();
                }
                LogUtils.d("ExplicitPushWake", "isNetworkAvailable " + isNetworkAvailable);
                notifyNetworkChange(ExplicitPushWake.this, isNetworkAvailable);
            }
        };

        pkgReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (SharePreferenceUtils.getInstance(context).getNoCheckConect()) {
                    LogUtils.i("checkConect", "ExplicitPushWake  mPkgReceiver收到信号未检查连接状态");
                    return;
                }

                String action = intent.getAction();
                LogUtils.d("ExplicitPushWake", action);
                // Package events never carry network state, so they always go through the
                // throttle.
                notifyNetworkChange(ExplicitPushWake.this, false);
            }
        };
    }

    public static void notifyNetworkChange(ExplicitPushWake wake, boolean netWorkState) {
        wake.checkConnection(netWorkState);
    }

    public static String getTag() {
        return TAG;
    }

    public final void checkConnection(final boolean netWorkState) {
        try {

            final Context context = this.context;
            // Math.abs also lets a clock set backwards by 30 seconds or more trigger a check.
            // Example: a check at 100000 ms, then a false event at 115000 (gap 15000) is skipped
            // and lastCheckTime stays 100000; an event at 131000 (gap 31000) runs a check.
            if (netWorkState || Math.abs(lastCheckTime - System.currentTimeMillis()) >= 30000) {// 网络可用，或者上次检测距离现在已经超过30秒，直接检测长连接
                LogUtils.d("ExplicitPushWake", "isNetworkAvailable  " + "开始检测连接");
                ThreadExecutorUtils.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        LogUtils.i(ExplicitPushWake.getTag(), "------------我去检测长链接");
                        PushService.checkConnection(context);
                    }
                });
            } else {
                // 跳过检测时不更新上次检测时间
                return;
            }
        } catch (Throwable e) {
        }
        // Reached only when a check was submitted, because the skip branch returns early.
        lastCheckTime = System.currentTimeMillis();
        return;
    }

    public void register() {
        if (!commonReceiverRegistered) {
            IntentFilter commonIntentFilter = new IntentFilter();
            int apiVersion = android.os.Build.VERSION.SDK_INT;
            // Below API N this filter gets no actions, so the receiver is not registered and the
            // flag stays false; a later register() call tries again.
            if (apiVersion >= android.os.Build.VERSION_CODES.N) {
                commonIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }
            if (apiVersion >= android.os.Build.VERSION_CODES.O) {
                commonIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);//监听充电状态
                commonIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                commonIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                commonIntentFilter.addAction(Intent.ACTION_TIME_TICK);
                commonIntentFilter.addAction("android.hardware.usb.action.USB_STATE");
                commonIntentFilter.addAction(Intent.ACTION_USER_PRESENT);

                commonIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);//监听充电状态
                commonIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                commonIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                if (PushClientConfig.isUseSigStrToKeepAlive()) {
                    commonIntentFilter.addAction("android.intent.action.SIG_STR");
                }
            }
            // Registering is skipped when no action was added, which is the case on API levels
            // below N.
            if (commonIntentFilter.countActions() > 0) {
                LogUtils.d(TAG, "registe common explicitpushwake");
                this.context.registerReceiver(commonReceiver, commonIntentFilter);
                commonReceiverRegistered = true;
            }
        }

        if (!pkgReceiverRegistered) {
            IntentFilter pkgIntentFilter = new IntentFilter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pkgIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                pkgIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                // Package broadcasts carry a package: URI, so the filter must declare this scheme
                // or it will not match them.
                pkgIntentFilter.addDataScheme("package");
            }
            if (pkgIntentFilter.countActions() > 0) {
                LogUtils.d(TAG, "registe pkg explicitpushwake");
                this.context.registerReceiver(pkgReceiver, pkgIntentFilter);
                pkgReceiverRegistered = true;
            }
        }
    }

    public void unregister() {
        try {
            if (commonReceiverRegistered) {
                this.context.unregisterReceiver(commonReceiver);
                // Each flag is cleared only after its unregister succeeds; an exception from the
                // first call leaves the second receiver registered and is swallowed.
                commonReceiverRegistered = false;
            }
            if (pkgReceiverRegistered) {
                this.context.unregisterReceiver(pkgReceiver);
                pkgReceiverRegistered = false;
            }
        } catch (Exception ignored) {
        }
    }
}
