/*
 * Answers permission-state queries by passing each one to a static isGranted helper for usage
 * access, battery optimisation or overlay. init does nothing, so no setup call is needed first.
 */
package com.qihoo.permission_guide.impl;

import android.content.Context;

import com.qihoo.common.interfaces.IPermissionGuideService;

import d.n.n.w.BatteryPermissionUtils;
import d.n.n.w.FloatPermissionUtils;
import d.n.t.UsagePermissionUtils;

public class IPermissionGuideServiceIml implements IPermissionGuideService {
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isUsageAccessOn(Context context) {
        return UsagePermissionUtils.isGranted(context);
    }

    @Override
    public boolean isBatteryOptimizeIgnored(Context context) {
        return BatteryPermissionUtils.isGranted(context);
    }

    @Override
    public boolean isOverlayPermissionOn(Context context) {
        return FloatPermissionUtils.isGranted(context);
    }

    @Override
    public boolean hasPermission(Context context) {
        // Needs only overlay and usage access, not battery optimisation; && skips the usage check
        // when overlay is off.
        return FloatPermissionUtils.isGranted(context) && UsagePermissionUtils.isGranted(context);
    }
}
