/*
 * Fetches the device OAID from the LDSdk library and caches it in a static field. fetchOaid gives
 * each attempt a fresh one-count latch, starts the library's callback-based lookup, and waits up
 * to 2000 ms for the callback to store the value and count that latch down through getOaidLatch.
 * Each failed or empty attempt raises tryCount; after 20 such attempts, or once a value is cached,
 * the library is no longer called.
 */
package app.report;

import android.text.TextUtils;

import com.qihoo360.ld.sdk.DeviceIdCallback;
import com.qihoo360.ld.sdk.DeviceIdInfo;
import com.qihoo360.ld.sdk.LDSdk;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class OaidHelper {

    /**
     * The callback may write this on another thread, so it is volatile to make the cached value
     * visible to fetchOaid callers.
     */
    public static volatile String oaid;
    public static int tryCount;
    public static Boolean ldSdkSupported;
    public static CountDownLatch oaidLatch;

    public static DeviceIdCallback callback = new DeviceIdCallback() {
        @Override
        public void onValue(DeviceIdInfo deviceIdInfo) {
            try {
                if (deviceIdInfo == null) {
                    CommonUtil.logWarn("OAIDHelper", "deviceIdInfo  is null", null);
                } else {
                    setOaid(deviceIdInfo.getOAID());
                }
            } catch (Exception e) {
                CommonUtil.logException("OAIDHelper", "onValue", e);
            } finally {
                // In finally so that a null info or a thrown exception still releases the thread
                // waiting in fetchOaid instead of leaving it to time out.
                OaidHelper.getOaidLatch().countDown();
            }
        }
    };


    public static synchronized String fetchOaid()  {
        try {
            CommonUtil.logDebug("OAIDHelper","tryTime: " + tryCount + " oaid: " + oaid);
            if (!TextUtils.isEmpty(oaid)) {
                return oaid;
            }
            // give up after too many failed attempts
            if (tryCount >= 20) {
                return  oaid;
            }

            // A new latch per attempt, since a counted-down latch cannot be reset.
            oaidLatch = new CountDownLatch(1);
            if (isOaidLdSupported()) {
                try {
                    LDSdk.getOAIDFromLD(callback);
                } catch (Throwable t) {
                    CommonUtil.logWarn("OAIDHelper", "LDSdk.getOAIDFromLD", t);
                    oaidLatch.countDown();
                    // Caught by the outer handler below, which counts it as one failed try.
                    throw new RuntimeException("this version LDSDK do not have getOAIDFromLD method");
                }
            } else {
                // Without library support the latch is already at zero, so the await below returns
                // at once and the still-empty oaid counts as one failed try.
                oaidLatch.countDown();
            }
            boolean isTimeOut = !oaidLatch.await(2000, TimeUnit.MILLISECONDS);
            if (isTimeOut) {
                throw new RuntimeException("getOAIDLD await timeout");
            }
            if (TextUtils.isEmpty(oaid)) {
                tryCount++;
                CommonUtil.logWarn("OAIDHelper", "can not get oaidld", null);
            }
        } catch (Throwable throwable) {
            tryCount++;
            CommonUtil.logWarn("OAIDHelper", "getOAIDFromLD", throwable);
        }
        return oaid;
    }

   public static String setOaid(String oaid) {
        OaidHelper.oaid = oaid;
        return oaid;

   }

    public static CountDownLatch getOaidLatch() {
       return oaidLatch;

   }

    public static boolean isOaidLdSupported() {
        if (ldSdkSupported != null) {
            return ldSdkSupported;
        }

        try {
            Class.forName("com.qihoo360.ld.sdk.LDSdk").getMethod("getOAIDFromLD",
                    DeviceIdCallback.class);
            ldSdkSupported = true;
        } catch (Throwable t) {
            CommonUtil.logWarn("OAIDHelper", "当前版本的LDSDK不支持此接口", t);
            CommonUtil.logWarn("OAIDHelper", "this version LDSDK not support oaidld", null);
            ldSdkSupported = false;
        }
        return ldSdkSupported;
    }

}
