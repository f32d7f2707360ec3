package com.qihoo.antispam.holmes.ids.oaid;

import android.content.Context;
import android.media.MediaDrm;

import com.qihoo.antispam.device.Md5Util;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The last OAID read, a blocking read with a time limit, and the Widevine DRM id. */
public class OaidFallback {
    private static final UUID WIDEVINE = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    /**
     * Starts as "" and never holds null.
     */
    private static volatile String oaid = "";

    public static void setOaid(String value) {
        oaid = value == null ? "" : value;
    }

    /** Waits up to the timeout for the vendor service; "" when it gives none in time. */
    public static String fetchOaid(Context context, long timeout, TimeUnit unit) {
        // Either callback counts down, so the wait ends on an answer, an error or the timeout.
        final CountDownLatch latch = new CountDownLatch(1);
        OaidHelper.requestOaid(context, new OaidListener() {
            @Override
            public void onOaidGetComplete(String value) {
                setOaid(value);
                latch.countDown();
            }

            @Override
            public void onOaidGetError(Exception exception) {
                latch.countDown();
            }
        });
        try {
            // On a timeout or an interrupt, the previous value is returned. An answer that comes
            // later still updates oaid for the next call.
            latch.await(timeout, unit);
        } catch (InterruptedException ignored) {
        }
        return oaid;
    }

    /** MD5 of the Widevine device id, or "" where there is no Widevine. */
    public static String getDrmId() {
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(WIDEVINE);
            byte[] id = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            // Any failure, including no Widevine support, gives "".
            return Md5Util.toHex(java.security.MessageDigest.getInstance("MD5").digest(id));
        } catch (Throwable t) {
            return "";
        } finally {
            // The MediaDrm is closed on every path, success or failure.
            if (drm != null) {
                drm.close();
            }
        }
    }
}
