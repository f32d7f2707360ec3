/*
 * Fetches the OAID from LDSdk and caches it in a static field. getOaid runs under its own lock and
 * returns the cached value when it is non-empty. Otherwise it arms a one-shot latch, asks LDSdk
 * through the shared callback, and waits up to two seconds for that callback to store a value via
 * setOaid and count the latch down. Each attempt that ends without a value raises tryCount. After
 * 20 such attempts getOaid stops calling LDSdk and returns whatever is cached.
 */
package com.qihoo.sdk.report.common;

import android.text.TextUtils;

import com.qihoo360.ld.sdk.DeviceIdCallback;
import com.qihoo360.ld.sdk.DeviceIdInfo;
import com.qihoo360.ld.sdk.LDSdk;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * oaid 辅助类，主要负责通过 LDSdk 获取oaid
 */
public final class OAIDHelper {
    /**
     * volatile so that a value written by the callback on any thread is visible to getOaid's
     * reads.
     */
    private static volatile String oaid = null;
    /**
     * Counts failed attempts; it is read and changed only inside the synchronized getOaid.
     */
    private static int tryCount = 0;
    private static CountDownLatch oaidLatch;
    /*是否支持 LDSdk.getOAIDFromLD 接口，检测后缓存结果*/
    private static Boolean ldSdkSupported;
    private static DeviceIdCallback oaidCallback = new DeviceIdCallback() {

        @Override
        public final void onValue(DeviceIdInfo deviceIdInfo) {
            try {
                if (deviceIdInfo == null) {
                    CommonUtil.logWarn("OAIDHelper", "deviceIdInfo  is null", null);
                } else {
                    setOaid(deviceIdInfo.getOAID());
                }
            } catch (Exception e) {
                CommonUtil.logError("OAIDHelper", "onValue", e);
            } finally {
                // Runs in finally so getOaid's wait ends even when deviceIdInfo is null or reading
                // it throws; it counts down whichever latch getOaid created most recently.
                getOaidLatch().countDown();
            }
        }
    };

    public static String setOaid(String oaid) {
        OAIDHelper.oaid = oaid;
        return oaid;
    }

    public static CountDownLatch getOaidLatch() {
        return oaidLatch;
    }

    /**
     * 利用反射检测当前版本LDSdk库 是否包含 LDSdk.getOAIDFromLD(DeviceIdCallback) 函数
     *
     * @return 是否支持
     */
    private static boolean isLdSdkSupported() {
        // The reflection probe runs once and later calls reuse the cached answer; only getOaid
        // calls this, under its lock.
        if (ldSdkSupported != null) {
            return ldSdkSupported;
        } else {
            try {
                //检测是否包含接口方法
                Class clzLDSdk = Class.forName("com.qihoo360.ld.sdk.LDSdk");
                clzLDSdk.getMethod("getOAIDFromLD", DeviceIdCallback.class);
                ldSdkSupported = true;
            } catch (Throwable e) {
                CommonUtil.logWarn("OAIDHelper", "当前版本的LDSDK不支持此接口", e);
                CommonUtil.logWarn("OAIDHelper", "this version LDSDK not support oaidld", null);
                ldSdkSupported = false;
            }
        }
        return ldSdkSupported;
    }

    /**
     * 获取oaid，未取到时最多尝试 20 次，每次最多等待回调 2 秒
     *
     * @return oaid，可能为空
     */
    public static synchronized String getOaid() {
        try {
            CommonUtil.logDebug("OAIDHelper", "tryTime: " + tryCount + " oaid: " + oaid);
            if (!TextUtils.isEmpty(oaid)) {
                return oaid;
            }
            // Example: after 20 attempts that left oaid empty, every later call returns at once
            // without calling LDSdk.
            if (tryCount >= 20) {
                return oaid;
            }
            // A fresh latch is needed for each attempt, since a counted-down latch cannot be
            // reset.
            oaidLatch = new CountDownLatch(1);
            //只在支持的版本中尝试调用
            if (isLdSdkSupported()) {
                try {
                    LDSdk.getOAIDFromLD(oaidCallback);
                } catch (Throwable e) {
                    CommonUtil.logWarn("OAIDHelper", "LDSdk.getOAIDFromLD", e);
                    // Released before rethrowing; the outer catch then counts this as a failed
                    // attempt.
                    oaidLatch.countDown();
                    throw new RuntimeException(
                            "this version LDSDK do not have getOAIDFromLD method");
                }
            } else {
                // Without support the latch opens at once, so the await below returns immediately
                // and the attempt counts as a failure.
                oaidLatch.countDown();
            }
            // A timeout throws into the outer catch, which increments tryCount; a callback
            // arriving later can still set oaid, and a later call then returns it.
            if (!oaidLatch.await(2, TimeUnit.SECONDS)) {
                throw new RuntimeException("getOAIDLD await timeout");
            }
            if (TextUtils.isEmpty(oaid)) {
                tryCount++;
                CommonUtil.logWarn("OAIDHelper", "can not get oaidld", null);
            }
        } catch (Throwable e) {
            tryCount++;
            CommonUtil.logWarn("OAIDHelper", "getOAIDFromLD", e);
        }
        return oaid;
    }
}
