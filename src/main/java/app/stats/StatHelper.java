/*
 * Adds the common fields listed below to event payloads and passes them to StatAgentProxy.
 * sendEvent packs a Bundle with the key and an acc of 1, and onEvent then unpacks it into a string
 * map. sendEventWithMap adds the fields straight into the map, and sendStatusEvent forwards its
 * arguments unchanged.
 */
package app.stats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.util2.AppConfig;
import app.util2.ContextHolder;
import app.util2.Logger;
import app.util2.NetworkUtil;

import java.util.HashMap;

/**
 * 上报时往bundle和map中追加的统一的值：
 * ver: 版本号
 * phone: 手机
 * pid: pid
 * mid: mid
 * M2: M2
 * oaid: oaid
 * net: 网络类型
 */
public class StatHelper {

    @SuppressLint("MissingPermission")
    public static void sendEvent(Context context, String key, Bundle values) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("StatHelper", "eventId = " + key + ", bundle = " + values);
        }
        // A null bundle becomes a new one, so an event with no values still carries the common
        // fields; a supplied bundle is changed in place and same-named keys are overwritten.
        if (values == null) {
            values = new Bundle();
        }

        values.putString("ver", AppConfig.versionName);
        values.putString("phone", AppConfig.phone);
        values.putString("pid", AppConfig.pid);
        values.putString("mid", AppConfig.mid);
        values.putString("M2", AppConfig.m2);
        values.putString("oaid", AppConfig.oaid);
        values.putString("net", String.valueOf(NetworkUtil.getInstance().getNetworkType(context)));

        Bundle args = new Bundle();
        args.putString("KEY_ARGS_ID", key);
        args.putBundle("KEY_ARGS_BUNDLE", values);
        args.putInt("KEY_ARGS_ACC", 1);
        onEvent(args);
    }

    @SuppressLint("MissingPermission")
    public static void sendEventWithMap(Context context, String key, HashMap<String, String> values) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("StatHelper", "eventId = " + key + ", map = " + values);
        }
        // As in sendEvent, but the caller's own map receives the common fields and is the object
        // that gets sent or queued.
        if (values == null) {
            values = new HashMap<>();
        }

        values.put("ver", AppConfig.versionName);
        values.put("phone", AppConfig.phone);
        values.put("pid", AppConfig.pid);
        values.put("mid", AppConfig.mid);
        values.put("M2", AppConfig.m2);
        values.put("oaid", AppConfig.oaid);
        values.put("net", String.valueOf(NetworkUtil.getInstance().getNetworkType(context)));

        StatAgentProxy.onEvent(ContextHolder.getContext(), key, values, 1);
    }

    public static void sendStatusEvent(Context context, String key, int ret) {
        StatAgentProxy.onStatusEvent(context, key, ret);
    }

    /**
     * Events with an empty key are dropped silently. Each value becomes text through
     * String.valueOf, so an int 3 becomes "3" and a null entry becomes "null".
     */
    private static void onEvent(Bundle bundle) {
        if (bundle == null) return;

        String key = bundle.getString("KEY_ARGS_ID");
        Bundle values = bundle.getBundle("KEY_ARGS_BUNDLE");
        int acc = bundle.getInt("KEY_ARGS_ACC", 1);

        if (!TextUtils.isEmpty(key)) {
            HashMap<String, String> map = new HashMap<>();
            if (values != null) {
                for (String key2 : values.keySet()) {
                    map.put(key2, String.valueOf(values.get(key2)));
                }
            }
            StatAgentProxy.onEvent(ContextHolder.getContext(), key, map, acc);
        }
    }


}
