/*
 * Holds a single process-wide manager that switches the keep-alive mechanisms on and off. It
 * enables or disables the job service through JobServiceHelper (or disables the job component on
 * old API levels), toggles the sync and authenticator service components and adds the push
 * account, and lazily creates one ExplicitPushWake whose receivers it registers and unregisters.
 * Failures are reported through the error reporter instead of being thrown.
 */
package keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qihoo.pushsdk.keepalive.account.AuthenticationService;
import com.qihoo.pushsdk.keepalive.account.SyncService;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.qdas.QDasManager;

import keepalive.account.AccountSyncHelper;

/**
 * 保持进程活跃管理类
 */
public class KeepAliveManager {
    public static KeepAliveManager instance;
    public Context context;
    public ExplicitPushWake explicitWake;

    public static final String TAG = "d";

    public KeepAliveManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; contexts passed in later calls are ignored.
     */
    public static KeepAliveManager getInstance(Context context) {
        if (instance == null) {
            synchronized (KeepAliveManager.class) {
                if (instance == null) {
                    instance = new KeepAliveManager(context);
                }
            }
        }
        return instance;
    }

    public static boolean jobServiceEnabled = true;
    public static boolean keepAliveEnabled = true;
    public static boolean accountSyncEnabled = true;

    public void setJobServiceKeepAlive(final boolean enable) {
        LogUtils.d(TAG, String.format("enableJobServiceKeepAlive enable:%b", enable));
        initJobService(context, enable);
    }

    /**
     * 打开或者关闭Job
     */
    public static void initJobService(Context context, boolean enable) {
        try {
            int apiVersion = Build.VERSION.SDK_INT;
            LogUtils.d(TAG, "initJobService sdk int:" + apiVersion);
            // Below API 21 the job component is always disabled, whatever the enable argument is.
            if (apiVersion < 21) {
                context.getPackageManager().setComponentEnabledSetting(
                        new ComponentName(context.getPackageName(), "com.qihoo.pushsdk.keepalive.PushJobService"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } else {
                JobServiceHelper.enableJobService(context, enable);
            }
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_qihoo");
        }
    }

    public void unregisterWake() {
        ExplicitPushWake explicitWake = this.explicitWake;
        if (explicitWake != null) {
            explicitWake.unregister();
        }
    }

    public void setAccountSyncKeepAlive(final boolean enable) {
        LogUtils.d(TAG, String.format("enableAccountSyncKeepAlive enable:%b", enable));
        // The components are toggled first; disabling does not remove an account added earlier.
        setAccountComponentsEnabled(enable);

        if (enable) {
            LogUtils.d(TAG, "enableAccountSyncKeepAlive addPushAccount");
            AccountSyncHelper.addPushAccount(context);
        }
    }

    /**
     * 账户同步使用的
     */
    public final boolean setAccountComponentsEnabled(boolean enable) {
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            int newState;
            if (enable) {
                newState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
            } else {
                newState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            }

            ComponentName servName = new ComponentName(context.getApplicationContext().getPackageName(),
                    SyncService.class.getName());
            //设置同步Service的状态
            pm.setComponentEnabledSetting(servName, newState, PackageManager.DONT_KILL_APP);

            servName = new ComponentName(context.getApplicationContext().getPackageName(),
                    AuthenticationService.class.getName());
            //设置Authenticator Service的状态
            pm.setComponentEnabledSetting(servName, newState, PackageManager.DONT_KILL_APP);

        } catch (Exception ex) {
            QDasManager.onError(context, ex, "error_qihoo");
        }
        // Returns true even when toggling failed and the error was reported.
        return true;
    }

    /**
     * 监听网络
     */
    public void registerWake() {
        // One wake object is reused, so repeated registerWake() calls rely on its registration
        // flags to avoid duplicate receivers.
        if (explicitWake == null) {
            explicitWake = new ExplicitPushWake(context);
        }
        explicitWake.register();
    }
}
