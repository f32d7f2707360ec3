/*
 * Builds one JSON object of the device's fixed traits and the app's install facts. The OS and ROM
 * versions are read from the given HolmesState, and every other value is fetched at call time
 * through the device, system-info and app-info helpers.
 */
package com.qihoo.antispam.holmes.info;

import android.content.Context;

import com.qihoo.antispam.device.AppInfo;
import com.qihoo.antispam.holmes.config.HolmesState;
import com.qihoo.antispam.holmes.sysinfo.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The device's fixed traits: hardware, build, screen, sensors, and the app's install facts. */
public class DeviceInfoHelper {

    /**
     * Keys come from constants of the holder classes in this package's DeviceInfo, and values come
     * from the same-named class in the device package, so the code writes that class out in full.
     * A JSONException from any put stops the build, and the partly filled object is not returned.
     */
    public static JSONObject createAntiheroJsonObject(Context context, HolmesState config) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(DeviceInfo.BuildInfo.ATTRS_NQ17, config.osVersion);
        obj.put(DeviceInfo.BuildInfo.ATTRS_NQ18, config.romVersion);
        obj.put(DeviceInfo.DisplayMetricsInfo.ATTRS_NQ6, com.qihoo.antispam.device.DeviceInfo.getScreenResolution(context));
        obj.put(DeviceInfo.CpuModelInfo.ATTRS_NQ32, com.qihoo.antispam.device.DeviceInfo.getCpuHardware());
        obj.put(DeviceInfo.CpuCoresInfo.ATTRS_NQ33, com.qihoo.antispam.device.DeviceInfo.getCpuCount());
        obj.put(DeviceInfo.PropertiesInfo.ATTRS_NQ39, SystemInfo.getSensorMask(context));
        obj.put(DeviceInfo.PropertiesInfo.ATTRS_NQ40, SystemInfo.getLauncherPackage(context));
        obj.put(DeviceInfo.PropertiesInfo.ATTRS_NQ41, SystemInfo.getEnabledInputMethods(context));
        obj.put(DeviceInfo.PackageInfo.ATTRS_NQ15, AppInfo.getFirstInstallTime(context));
        obj.put(DeviceInfo.PackageInfo.ATTRS_NQ75, AppInfo.getLastUpdateTime(context));
        obj.put(DeviceInfo.PackageInfo.ATTRS_NQ56, AppInfo.getAppLabel(context));
        return obj;
    }
}
