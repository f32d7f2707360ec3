/*
 * Runs a two-step pre-login through CUSdkManager: doCUPre checks the Android version and
 * initialises the SDK, then callPreLogin asks for a masked number and an access code. On success
 * the access code, the time it was stored and its lifetime in milliseconds go into public static
 * fields, and the listener receives the masked number. Failures report false to the listener and,
 * except for the version check, log a "one_cu_preGetNumberFail_jk" stat event with the reason.
 */
package com.qihoo.socialize.quick.cu;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.accounts.QHStatManager;

import cusdk.login.auth.core.api.CUSdkManager;
import callback.ResultCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class CUCheckTools {
    /**
     * Access code from the last successful pre-login; stays empty until one succeeds.
     */
    public static String sAccessCode;
    /**
     * Wall-clock milliseconds at which sAccessCode was stored, or -1 before any success; read
     * together with sExpires.
     */
    public static long sTS;
    /**
     * Lifetime of the access code in milliseconds, converted from the seconds in the result's
     * expires field.
     */
    public static long sExpires;

    static {
        sAccessCode = "";
        sTS = -1L;
    }

    /**
     * Asks the SDK for a pre-login with a 10000 timeout and parses the callback string as JSON.
     * Every listener call made from inside the callback is posted to the main looper, so the
     * listener runs on the main thread whichever thread the SDK calls back on.
     */
    private static void callPreLogin(final CULoginCheckListener listener) {
        try {
            CUSdkManager.getInstance().preLogin(10000, new ResultCallback() {
                @Override
                public void onResult(final String resultStr) {
                    try {
                        final JSONObject result = new JSONObject(resultStr);
                        // A missing resultCode defaults to -1, so it counts as failure.
                        final int resultCode = result.optInt("resultCode", -1);
                        result.optString("operatorType", "");
                        final JSONObject data = result.optJSONObject("resultData");
                        final String maskMobile = data.optString("mobile", "");
                        final String accessCode = data.optString("accessCode", "");
                        // expires is read from the top-level object, not from resultData; a
                        // missing value gives -1.
                        final int expires = result.optInt("expires", -1);

                        // A nonzero code, an empty mask number or an empty access code all count
                        // as failure, and sAccessCode, sTS and sExpires are left untouched.
                        if (resultCode != 0 || maskMobile.isEmpty() || accessCode.isEmpty()) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(false, "", resultStr);
                                }
                            });
                            final HashMap<String, String> einfo = new HashMap<String, String>();
                            einfo.put("error",
                                    "preLogin callback result is not 000000, code = " + resultCode + ":" + resultStr);
                            QHStatManager.getInstance().onEvent("one_cu_preGetNumberFail_jk", einfo);
                            return;
                        }
                        // Seconds to milliseconds, e.g. expires 300 gives 300000 and a missing
                        // expires gives -1000.
                        CUCheckTools.sExpires = expires * 1000;
                        CUCheckTools.sTS = System.currentTimeMillis();
                        CUCheckTools.sAccessCode = accessCode;

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(true, maskMobile, "");
                            }
                        });
                    } catch (Exception e) {
                        // Reached when resultStr is not valid JSON or resultData is absent (data
                        // is then null); the raw string goes back as the error info.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(false, "", resultStr);
                            }
                        });
                        final HashMap<String, String> einfo = new HashMap<String, String>();
                        einfo.put("error", "preLogin callback exception with " + e.getMessage());
                        QHStatManager.getInstance().onEvent("one_cu_preGetNumberFail_jk", einfo);
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown synchronously by getInstance or preLogin; here the listener
            // is called directly on the current thread, not posted.
            e.printStackTrace();
            listener.onResult(false, "", "");
            final HashMap<String, String> einfo = new HashMap<String, String>();
            einfo.put("error", "pre exception with " + e.getMessage());
            QHStatManager.getInstance().onEvent("one_cu_preGetNumberFail_jk", einfo);
        }
    }

    /**
     * Entry point: devices below API 21 get false at once with no stat event. preLogin is only
     * requested after init reports success.
     */
    public static void doCUPre(final Context context, final String appId, final String appKey, final CULoginCheckListener listener) {
        try {
            if (Build.VERSION.SDK_INT < 21) {
                listener.onResult(false, "", "");
                return;
            }

            boolean result = CUSdkManager.getInstance().init(context.getApplicationContext(), appId, appKey);
            if (!result) {
                listener.onResult(false, "", "");
                final HashMap<String, String> einfo = new HashMap<String, String>();
                // An init failure is logged with code -1, since init returns only a boolean.
                einfo.put("error", "init callback result is not 000000, code = -1:init error");
                QHStatManager.getInstance().onEvent("one_cu_preGetNumberFail_jk", einfo);
                return;
            }

            callPreLogin(listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(false, "", "");
            final HashMap<String, String> einfo = new HashMap<String, String>();
            einfo.put("error", "init exception with " + e.getMessage());
            QHStatManager.getInstance().onEvent("one_cu_preGetNumberFail_jk", einfo);
        }
    }

    /**
     * success true comes with the masked number and empty error info; false comes with an empty
     * number and the raw result string or an empty string.
     */
    public interface CULoginCheckListener {
        void onResult(boolean success, String maskMobile, String errorInfo);
    }
}
