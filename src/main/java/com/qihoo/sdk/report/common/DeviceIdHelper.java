/*
 * Fetches the device OAID from LDSdk and caches it, turning the SDK's callback into a blocking
 * call. getOaid creates a one-count latch, asks LDSdk for the value and waits up to two seconds.
 * The shared callback stores the OAID, plus the source state when the DeviceIdInfo3 class is
 * present, and counts the latch down. A non-empty cached OAID is returned without asking the SDK
 * again, and failed attempts are counted so the SDK stops being asked after 20.
 */
package com.qihoo.sdk.report.common;

import android.text.TextUtils;

import com.qihoo360.ld.sdk.DeviceIdCallback;
import com.qihoo360.ld.sdk.DeviceIdInfo;
import com.qihoo360.ld.sdk.DeviceIdInfo3;
import com.qihoo360.ld.sdk.LDSdk;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class DeviceIdHelper {
    private static volatile int state = 1;
    private static int failCount = 0;
    private static volatile String oaid;
    private static Boolean deviceIdInfo3Available;
    private static CountDownLatch oaidLatch;

    private static DeviceIdCallback callback = new DeviceIdCallback() {
        @Override
        public final void onValue(DeviceIdInfo deviceIdInfo) {
            try {
                if (deviceIdInfo == null) {
                    CommonUtil.logWarn("DeviceIDHelper", "deviceIdInfo  is null", null);
                    return;
                }
                CommonUtil.logDebug("DeviceIDHelper", "deviceIdInfo: " + deviceIdInfo);
                boolean isDeviceIdInfo3Available = DeviceIdHelper.isDeviceIdInfo3Available();
                if (isDeviceIdInfo3Available && (deviceIdInfo instanceof DeviceIdInfo3)) {
                    try {
                        // Reached only when the DeviceIdInfo3 class loads and the instance is one;
                        // its failure is caught on its own so the OAID below is still stored.
                        DeviceIdHelper.setState(((DeviceIdInfo3) deviceIdInfo).getFrom());
                    } catch (Exception e) {
                        CommonUtil.logError("DeviceIDHelper", "DeviceIdInfo getFROM e", e);
                    }
                }
                DeviceIdHelper.setOaid(deviceIdInfo.getOAID());
            } catch (Exception e) {
                CommonUtil.logError("DeviceIDHelper", "onValue", e);
            } finally {
                // Counted down in finally so getOaid stops waiting even on null info or an
                // exception, instead of running to the two-second timeout.
                DeviceIdHelper.getOaidLatch().countDown();
            }
        }
    };

    public static int setState(int value) {
        state = value;
        return value;
    }

    public static synchronized int getState() {
        return state;
    }

    public static boolean isDeviceIdInfo3Available() {
        return checkDeviceIdInfo3();
    }

    public static CountDownLatch getOaidLatch() {
        return oaidLatch;
    }

    private static boolean checkDeviceIdInfo3() {
        // The class lookup runs once; later calls reuse the cached Boolean.
        Boolean bool = deviceIdInfo3Available;
        if (bool != null) {
            return bool.booleanValue();
        }
        try {
            Class.forName("com.qihoo360.ld.sdk.DeviceIdInfo3");
            deviceIdInfo3Available = Boolean.TRUE;
        } catch (Throwable th) {
            deviceIdInfo3Available = Boolean.FALSE;
            CommonUtil.logWarn("DeviceIDHelper", "not hava from param", th);
        }
        return deviceIdInfo3Available.booleanValue();
    }

    public static String setOaid(String value) {
        oaid = value;
        return value;
    }

    public static synchronized String getOaid() {
        try {
            CommonUtil.logDebug("DeviceIDHelper", "tryTime: " + failCount + " oaid: " + oaid);
            if (!TextUtils.isEmpty(oaid)) {
                return oaid;
            }
            // After 20 failures the SDK is no longer asked, and the cached value, possibly null or
            // empty, is returned.
            if (failCount >= 20) {
                return oaid;
            }
            // A fresh latch for each attempt, created before the request because the callback
            // reads it through getOaidLatch and may run as soon as getOAID is called.
            oaidLatch = new CountDownLatch(1);
            LDSdk.getOAID(callback);
            // The timeout is thrown so the catch below counts it as a failure, the same as an
            // empty result.
            if (!oaidLatch.await(2, TimeUnit.SECONDS)) {
                throw new RuntimeException("getOAID await timeout");
            }
            if (TextUtils.isEmpty(oaid)) {
                failCount++;
                CommonUtil.logWarn("DeviceIDHelper", "os is not support oaid", null);
            }
        } catch (Throwable th) {
            failCount++;
            CommonUtil.logWarn("DeviceIDHelper", "getOAID", th);
        }
        return oaid;
    }
}
