/*
 * Bridges to a native library. The static initializer loads it, first through ProductConfigurator
 * and otherwise via System.loadLibrary, and records success in sLoadSuccess. buildEncryptData is
 * the NativeModule entry point: once the library is loaded, it may start native crash handling,
 * runs the one-time native init with the state's app key, and lets native code fill the meta and
 * data JSON objects. The HolmesState sits in a static field that each constructor call overwrites,
 * so every call uses the most recently supplied state.
 */
package com.qihoo.antispam.holmes;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.qihoo.antispam.device.DeviceInfo;
import com.qihoo.antispam.device.HttpClient;
import com.qihoo.antispam.holmes.config.HolmesState;
import com.qihoo.antispam.holmes.config.ServerConfig;
import com.qihoo.antispam.holmes.loader.ProductConfigurator;
import com.qihoo.antispam.holmes.interfaces.NativeModule;

import java.util.Map;

import org.json.JSONObject;

public class NativeModuleImpl implements NativeModule {
    private static HolmesState mEnv;
    public static boolean isInit = false;
    private static boolean sLoadSuccess = false;
    private static boolean isInitCrash = false;

    public NativeModuleImpl(HolmesState env) {
        mEnv = env;
    }

    @Override
    public void buildEncryptData(Context ctx, JSONObject meta, JSONObject data) {
        // Without a loaded library, every native call is skipped and meta and data stay untouched.
        if (!sLoadSuccess) return;
        // Native crash handling starts at most once per process, and only when the state's
        // retryCount is exactly 1.
        if (!isInitCrash && 1 == mEnv.retryCount) {
            initXCrash(Build.VERSION.SDK_INT, ctx.getPackageName());
            isInitCrash = true;
        }
        initnative(ctx, mEnv.appKey);
        collectDeviceInfo(ctx, meta, data);
    }

    public static void initnative(Context context, String appKey){
        // The native init runs once per process; later calls, including those from
        // HolmesSdk.getqcid with a different key, do nothing.
        if (!isInit){
            init(context, appKey);
            isInit = true;
        }
    }

    static {
        try {
            // A library supplied by ProductConfigurator is tried first. The finally block falls
            // back to the bundled library whenever that did not succeed, whether load returned
            // false or threw.
            sLoadSuccess = ProductConfigurator.getInstance().load();
        } catch (Exception e) {
            Log.e("holmes", "Patch so load library error:" + e.toString());
        } finally {
            try {
                if (!sLoadSuccess) {
                    System.loadLibrary("Holmes-42e8102-1.4.4.0");
                    sLoadSuccess = true;
                    Log.e("holmes", "load library Success.");
                }
            } catch (Throwable e) {
                Log.e("holmes", "load library error:" + e.toString());
                String model = DeviceInfo.getModel();
                String osVer = DeviceInfo.getOsVersion();
                String result = e.toString();
                StringBuilder tipsBuilder = new StringBuilder();
                tipsBuilder.append("loadLibrary");
                tipsBuilder.append("error:");
                tipsBuilder.append("sdkver:").append(ServerConfig.sdkVersion);
                tipsBuilder.append(":Devicemodel:").append(model);
                tipsBuilder.append(":OsVersion:").append(osVer);
                tipsBuilder.append(":error:").append(result);
                String tips = tipsBuilder.toString();
                // The failure report holds the SDK version, device model, OS version and error
                // text. It is posted to exceptionUrl only when a state is set and offline mode is
                // off.
                if (mEnv != null && !mEnv.offlineMode) {
                    HttpClient.postRequest("POST", ServerConfig.exceptionUrl, tips.getBytes());
                }
            }
        }
    }

    public static native String get_version();

    public static native boolean InitDeviceID(Context ctx, JSONObject in);

    public static native void init(Context context, String mAppKey);

    public static native void collectDeviceInfo(final Context ctx, final JSONObject obj, final JSONObject sysRuntimeInfo);

    public static native void initXCrash(int sdkver, String pkName);

    /**
     * Returns the formatted stack of the first thread named exactly "main" when checkMain is true,
     * or otherwise of the first thread whose name contains prefix, one "    at ..." line per
     * frame. Returns null if no thread matches or anything throws; the map's iteration order
     * decides which match comes first.
     */
    public static String getStacktraceByThreadName(boolean checkMain, String prefix) {
        try {
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                Thread thread = e.getKey();
                if ((checkMain && thread.getName().equals("main"))
                        || (!checkMain && thread.getName().contains(prefix))) {
                    StringBuilder sb = new StringBuilder();
                    for (StackTraceElement elem : e.getValue()) {
                        sb.append("    at ").append(elem.toString()).append("\n");
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
