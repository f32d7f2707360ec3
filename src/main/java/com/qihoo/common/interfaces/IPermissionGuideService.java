package com.qihoo.common.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The permissions the chat skin needs: float window, usage access and battery optimisation.
 */
public interface IPermissionGuideService extends IProvider {

    boolean isUsageAccessOn(Context context);

    /**
     * This is not part of hasPermission, which needs only float window and usage access.
     */
    boolean isBatteryOptimizeIgnored(Context context);

    boolean isOverlayPermissionOn(Context context);

    /**
     * Float window and usage access are both granted, so the skin can be shown.
     */
    boolean hasPermission(Context context);
}
