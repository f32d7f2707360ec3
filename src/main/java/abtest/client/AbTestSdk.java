/*
 * Registers one A/B test session per app key and connects it to the app's activity lifecycle. init
 * stores the application context and logs the config as indented JSON. It then stamps a start time
 * into the config extras, picks a multi-process or single-process session, initialises it and
 * records it in instances. It also installs a cached test source on the stats agent's static sdk
 * field, pointing at a content URI built from the configured prefix and the app key. When the
 * application context is an Application, each activity resume sends screen metrics and intent data
 * to the session and each pause notifies it.
 */
package abtest.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qh360.fdc.report.QHStatAgent;
import com.qh360.fdc.report.abtest.ABTestConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sdk.report.core.SdkConfig;

public class AbTestSdk {

    /**
     * 保存初始化成功的Appkey对应的AbTestSdk。
     */
    public static Map<String, AbTestSdk> instances = new HashMap<String, AbTestSdk>();

    /**
     * Read by the resume callback; when true, that one resume sends nothing to the session and the
     * flag is reset to false. volatile so a value written on another thread is seen by the
     * main-thread callback.
     */
    public static volatile boolean skipResume = false;

    /**
     * Session this wrapper holds; null when built with the no-argument constructor.
     */
    public final AbTestSession strategy;

    /**
     * Application context, assigned by init after the trace logging block.
     */
    public static volatile Context appContext;

    public AbTestSdk() {
        this(null);
    }

    public AbTestSdk(final AbTestSession abTestStrategy) {
        strategy = abTestStrategy;
    }

    /**
     * Mutates the caller's config: appKey is overwritten and extras may be created. Calling init
     * twice with the same key replaces the map entry but registers a second set of lifecycle
     * callbacks.
     */
    public static void init(final Context context, final String referenceAppKey,
            final ABTestConfig _config) {
        // Set before the trace block, so it is already stored even if that block throws.
        AbTestProvider.contextHolder.setValue(context.getApplicationContext());

        // 参数跟踪，调试用
        try {
            // Any failure while building or logging this JSON is caught below and only logged, so
            // init continues.
            JSONObject configToLog = new JSONObject();
            configToLog.putOpt("appKey", _config.appKey);
            configToLog.putOpt("channel", _config.channel);
            configToLog.putOpt("userId", _config.userId);
            configToLog.putOpt("enableMultiProcess", _config.enableMultiProcess);
            configToLog.putOpt("enableIntegrateMode", _config.enableIntegrateMode);
            if (_config.listener != null) {
                configToLog.putOpt("listener", _config.listener.toString());
            }
            configToLog.putOpt("customLabels", StatsReporter.bundleToJson(_config.customLabels));
            configToLog.putOpt("extras", StatsReporter.bundleToJson(_config.extras));
            // Indents the JSON by two spaces per level for readable debug output.
            String aString = configToLog.toString(2);
            AbTestLog.logDebugFormatted(new Throwable(), ""
                    + "init,context:%s,appKey:%s,abTestConfig:%s", context, referenceAppKey, aString);
        } catch (Throwable ex) {
            AbTestLog.logErrorWithException("trace error.", ex);
        }
        // end 参数跟踪，调试用

        appContext = context.getApplicationContext();

        try {
            final long initStartTime = System.currentTimeMillis();

            final ABTestConfig config = _config;
            // The referenceAppKey argument wins over any key already in the config, so the
            // session, the instances map and the provider URI all use the same key.
            config.appKey = referenceAppKey;

            if (config.extras == null) {
                config.extras = new Bundle(AbTestSdk.class.getClassLoader());
            }
            // SingleProcessStrategy reads "$start_time" back to report how long init took.
            config.extras.putLong("$start_time", initStartTime);

            AbTestSession strategy = config.enableMultiProcess ? new MultiProcessStrategy()
                    : new SingleProcessStrategy();

            final AbTestSdk sdk = new AbTestSdk(strategy);
            // Both session implementations catch their own init errors, so the instance is still
            // put into the map when session setup fails.
            strategy.init(context.getApplicationContext(), config);
            instances.put(referenceAppKey, sdk);

            CachedTestSource testSource = new CachedTestSource();
            testSource.providerUri = Uri.parse("content://" + SdkConfig.getAbTestPrefix()
                    + referenceAppKey);
            testSource.appKey = referenceAppKey;
            // The test source reads through the provider only in multi-process mode; test mode
            // follows the integrate-mode switch.
            testSource.useProvider = config.enableMultiProcess;
            testSource.isTestMode = config.enableIntegrateMode;
            QHStatAgent.sdk = testSource;

            final AbTestSession abTestStrategy = strategy;

            // If the application context is not an Application, no resume or pause events ever
            // reach the session.
            if (context.getApplicationContext() instanceof Application) {
                Application app = (Application) context.getApplicationContext();
                app.registerActivityLifecycleCallbacks(new ActivityCallbacks() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        if (isSkipResume()) {
                            clearSkipResume();
                            return;
                        }
                        try {
                            ScreenInfo si = new ScreenInfo();
                            WindowManager wm = (WindowManager) activity
                                    .getSystemService(Context.WINDOW_SERVICE);
                            if (wm != null) {
                                DisplayMetrics dm = new DisplayMetrics();
                                wm.getDefaultDisplay().getMetrics(dm);
                                si.density = dm.density;
                                // Width is the longer side and height the shorter, so values don't
                                // change with orientation: a 1080x2340 portrait screen gives width
                                // 2340, height 1080.
                                si.width = Math.max(dm.widthPixels, dm.heightPixels);
                                si.height = Math.min(dm.widthPixels, dm.heightPixels);
                            }
                            si.dataString = activity.getIntent().getDataString();
                            // 只把有值的屏幕信息放进Bundle
                            Bundle bundle = new Bundle();
                            if (si.dataString != null) {
                                bundle.putString("dataString", si.dataString);
                            }
                            // Zero values are left out; the receiving side reads missing keys as 0
                            // and ignores screen data when density is 0.
                            if (si.density != 0.0F) {
                                bundle.putFloat("density", si.density);
                            }
                            if (si.height != 0) {
                                bundle.putInt("screenHeight", si.height);
                            }
                            if (si.width != 0) {
                                bundle.putInt("screenWidth", si.width);
                            }
                            // Errors are caught so they never propagate into the framework's
                            // lifecycle dispatch.
                            abTestStrategy.onActivityResumed(bundle);
                        } catch (Throwable t) {
                            AbTestLog.logErrorWithException("onActivityResumed", t);
                        }

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        try {
                            abTestStrategy.onActivityPaused();
                        } catch (Throwable t) {
                            AbTestLog.logErrorWithException("onActivityPaused", t);
                        }
                    }
                });
            }
        } catch (Throwable ex) {
            AbTestLog.logErrorWithException("init", ex);
        }

    }

    /**
     * 跳过下一次Activity.onResume里面的sdk逻辑。
     */
    public static boolean isSkipResume() {
        return skipResume;
    }

    /**
     * Resets the flag and returns the assigned value, which is false.
     */
    public static boolean clearSkipResume() {
        return skipResume = false;
    }

}
