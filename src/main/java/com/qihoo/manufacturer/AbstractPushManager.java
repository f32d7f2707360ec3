package com.qihoo.manufacturer;

import android.content.Context;

/**
 * One vendor's push channel (Huawei, OPPO, vivo...), as PushManufactureManager drives it.
 */
public interface AbstractPushManager {
    void register(Context context);

    void unregister(Context context);

    void turnOnPush(Context context);

    void turnOffPush(Context context);

    /**
     * startHour and endHour are hours of the day bounding the silent period.
     */
    void setSilentTime(Context context, int startHour, int endHour);

    void requestNotificationPermission();

    String getToken(Context context);

    String getVersionName(Context context);
}
