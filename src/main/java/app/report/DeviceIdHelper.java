/*
 * Fetches the device OAID from LDSdk, whose answer arrives through a callback, and turns that into
 * a blocking call. getOaid creates a fresh latch, starts the request and waits; the callback
 * stores the OAID and, where DeviceIdInfo3 is present, its source status, then counts the latch
 * down. The OAID is kept in a static field, so once it is non-empty later calls return it without
 * asking the SDK again.
 */
package app.report;

import android.text.TextUtils;

import com.qihoo360.ld.sdk.DeviceIdCallback;
import com.qihoo360.ld.sdk.DeviceIdInfo;
import com.qihoo360.ld.sdk.DeviceIdInfo3;
import com.qihoo360.ld.sdk.LDSdk;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class DeviceIdHelper {
    public static volatile String oaid;
    /**
     * Stays 1 until a callback supplies a value from DeviceIdInfo3.getFrom.
     */
    public static volatile int oaidStatus = 1;
    /**
     * Only changed inside the synchronized getOaid, so attempts are counted one at a time.
     */
    public static int failCount;

    public static CountDownLatch getOaidLatch() {
        return oaidLatch;
    }

    public static CountDownLatch oaidLatch;
    public static DeviceIdCallback oaidCallback = new DeviceIdCallback() {
        @Override
        public final void onValue(DeviceIdInfo deviceIdInfo) {
            try {
                if (deviceIdInfo == null) {
                    CommonUtil.logWarn("DeviceIDHelper", "deviceIdInfo  is null", null);
                } else {
                    CommonUtil.logDebug("DeviceIDHelper", "deviceIdInfo: " + deviceIdInfo);
                    if (isFromSupported() && deviceIdInfo instanceof DeviceIdInfo3) {
                        try {
                            setOaidStatus(((DeviceIdInfo3) deviceIdInfo).getFrom());
                        } catch (Exception e) {
                            CommonUtil.logException("DeviceIDHelper", "DeviceIdInfo getFROM e", e);
                        }
                    }

                    setOaid(deviceIdInfo.getOAID());
                }
            } catch (Exception e) {
                CommonUtil.logException("DeviceIDHelper", "onValue", e);
            } finally {
                // Counted down in finally so a null info or a thrown exception still releases the
                // waiting getOaid instead of leaving it to time out.
                getOaidLatch().countDown();
            }
        }
    };

    public static int setOaidStatus(int status) {
        oaidStatus = status;
        return status;
    }

    // waits up to 2 seconds per attempt, gives up after 20 failures
    public synchronized static String getOaid() {
        try {
            CommonUtil.logDebug("DeviceIDHelper", "tryTime: " + failCount + " oaid: " + oaid);
            if (TextUtils.isEmpty(oaid) && failCount < 20) {
                // The latch is created before the request so a callback that fires straight away,
                // even inside getOAID, finds it.
                oaidLatch = new CountDownLatch(1);
                LDSdk.getOAID(oaidCallback);
                if (!getOaidLatch().await(2L, TimeUnit.SECONDS)) {
                    throw new RuntimeException("getOAID await timeout");
                }

                if (TextUtils.isEmpty(oaid)) {
                    // A callback that delivers an empty or null OAID counts as a failure too, just
                    // as a timeout does.
                    throw new RuntimeException("os is not support oaid");
                }
            }
        } catch (Throwable e) {
            ++failCount;
            CommonUtil.logWarn("DeviceIDHelper", "getOAID", e);
        }

        return oaid;
    }

    public static String setOaid(String oaid) {
        DeviceIdHelper.oaid = oaid;
        return oaid;
    }

    /**
     * Shares the class monitor with getOaid, so it can block for up to the 2-second wait while a
     * fetch is in progress.
     */
    public synchronized static int getOaidStatus() {
        return oaidStatus;
    }

    public static boolean isFromSupported() {
        return hasDeviceIdInfo3();
    }

    public static boolean hasDeviceIdInfo3() {
        // Loading the class by name tells whether the installed SDK provides DeviceIdInfo3; the
        // check runs again on every call.
        try {
            Class.forName("com.qihoo360.ld.sdk.DeviceIdInfo3");
            return true;
        } catch (Throwable t) {
            CommonUtil.logWarn("DeviceIDHelper", "not hava from param", t);
            return false;
        }
    }
}
