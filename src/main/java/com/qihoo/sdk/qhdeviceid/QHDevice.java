package com.qihoo.sdk.qhdeviceid;

import android.content.Context;

/** The device-id SDK's settings: where its files live and the "QH_DeviceSDK" preferences. */
public class QHDevice {

    public enum DataType {
        IMEI, AndroidId, Serial, OAID
    }

    /** The folder under external storage that holds the id files. */
    public static String getDataBasePath() {
        return "/.QHDevice/";
    }

    public static long getPrefLong(Context context, String key, long defValue) {
        // Every key is read from the same "QH_DeviceSDK" file; defValue when it holds no such key.
        return context.getSharedPreferences("QH_DeviceSDK", Context.MODE_PRIVATE).getLong(key, defValue);
    }
}
