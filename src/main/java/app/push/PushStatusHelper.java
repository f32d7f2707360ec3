/*
 * Fetches per-channel push switches from a server and applies them to push SDKs that are reached
 * only by reflection. syncPushStatus is the entry point. It stops on a null context, on the stored
 * close-third or network flags, or when a query already ran within the interval. Otherwise it
 * records the query time and posts a form request on a shared Volley queue. The response listener
 * maps each status field to the matching enable or disable wrapper, and the Umeng branch also
 * stores its state before handing off to UmengPushHelper. Each reflective helper catches Throwable
 * and reports it through QDasManager.onError, so an absent SDK class only produces a report.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.qihoo.pushsdk.volley.toolbox.Volley;
import com.qihoo.qdas.QDasManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushStatusHelper {

    public static PushStatusHelper sInstance;
    public static RequestQueue sRequestQueue;

    public static void enableGetuiPush(Context context) {
        turnOnGetuiPush(context);
    }

    public static void disableGetuiPush(Context context) {
        turnOffGetuiPush(context);
    }

    public static void enableJPush(Context context) {
        resumeJPush(context);
    }

    public static void disableJPush(Context context) {
        stopJPush(context);
    }

    /**
     * Looks up PushManager by class name, gets its singleton through the static getInstance and
     * calls turnOnPush on it with the context. If the class or either method is absent, the
     * Throwable is reported and nothing else happens.
     */
    public static void turnOnGetuiPush(Context context) {
        try {
            Class<?> getuiclass = Class.forName("com.igexin.sdk.PushManager");
            Object pushManager = getuiclass.getMethod("getInstance").invoke(null);
            getuiclass.getMethod("turnOnPush", Context.class).invoke(pushManager, context);
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_qihoo");
        }
    }

    /**
     * Both steps are static calls with the given context, and init always runs before resumePush;
     * stopJPush keeps the same init-then-act order.
     */
    public static void resumeJPush(Context context) {
        try {
            Class<?> jpushclass = Class.forName("cn.jpush.android.api.JPushInterface");
            jpushclass.getMethod("init", Context.class).invoke(null, context);
            Method restartPush = jpushclass.getMethod("resumePush", Context.class);
            restartPush.invoke(null, context);
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_qihoo");
        }
    }

    public static void turnOffGetuiPush(Context context) {
        try {
            Class<?> getuiclass = Class.forName("com.igexin.sdk.PushManager");
            Object pushManager = getuiclass.getMethod("getInstance").invoke(null);
            getuiclass.getMethod("turnOffPush", Context.class).invoke(pushManager, context);
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_qihoo");
        }
    }

    public static void stopJPush(Context context) {
        try {
            Class<?> jPushClass = Class.forName("cn.jpush.android.api.JPushInterface");
            jPushClass.getMethod("init", Context.class).invoke(null, context);
            Method stopPush = jPushClass.getMethod("stopPush", Context.class);
            stopPush.invoke(null, context);
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_qihoo");
        }
    }

    /**
     * The first unsynchronized test skips the lock once the instance exists. The second test,
     * inside the lock, stops two racing threads from each creating one.
     */
    public static PushStatusHelper getInstance() {
        if (sInstance == null) {
            synchronized (PushStatusHelper.class) {
                if (sInstance == null) {
                    sInstance = new PushStatusHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * The queue is built from the application context, so the long-lived static queue does not
     * hold the caller's context. Later calls return the same queue whatever context they pass.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    //从服务端获取各个通道开关状态
    public void syncPushStatus(final Context context) {
        if (context == null) {
            return;
        }

        // Either of these stored flags blocks the query before the stored query time is read or
        // written.
        if (SharePreferenceUtils.getInstance(context).getCloseThird()) {
            return;
        }
        boolean enableNetwork = SharePreferenceUtils.getInstance(context).getEnableNetwork();
        if (!enableNetwork) {
            return;
        }
        try {
            long currentTime = System.currentTimeMillis();
            //20小时内只获取一次
            long queryInterval = 72000 * 1000;

            // 72000 * 1000 is 72,000,000 ms. For example, a last query 68,400,000 ms ago (19
            // hours) is under the limit and returns. Math.abs also makes a stored time in the
            // future count, so a clock moved back an hour skips the query too.
            if (Math.abs(currentTime - SharePreferenceUtils.getInstance(context).getQueryGTStatusTime()) < queryInterval) {
                return;
            }

            // The time is saved before the request is sent, so a request that later fails or
            // returns a nonzero errno still uses up the interval. If the preference access throws,
            // the error is reported and the request still goes out.
            SharePreferenceUtils.getInstance(context).setQueryGTStatusTime(currentTime);
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_qihoo");
        }

        String queryGetuiStatusUrl = System.getProperty("push.status.url", "https://status.example/cloud/api/index/get-app-status");
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        // optInt yields 0 when errno is absent, so a response without errno is
                        // treated as success.
                        int errorNo = responseJson.optInt("errno");
                        if (errorNo != 0) {
                            return;
                        }

                        JSONObject dataJson = responseJson.optJSONObject("data");
                        if (dataJson == null) {
                            return;
                        }
                        // Status 1 turns the channel on and 2 turns it off. Any other value,
                        // including 0 for a missing key, leaves the channel as it is;
                        // jiguang_status and umeng_status follow the same rule.
                        int getuiStatus = dataJson.optInt("getui_status");

                        if (getuiStatus == 1) {
                            enableGetuiPush(context);
                        }
                        if (getuiStatus == 2) {
                            disableGetuiPush(context);
                        }
                        int jiguangStatus = dataJson.optInt("jiguang_status");

                        if (jiguangStatus == 1) {
                            enableJPush(context);
                        }
                        if (jiguangStatus == 2) {
                            disableJPush(context);
                        }
                        //友盟是否开启
                        int umengStatus = dataJson.optInt("umeng_status");
                        if (umengStatus == 1) {
                            // The open flag must be stored first, because registerUmengCallback
                            // returns at once when the stored flag is false.
                            SharePreferenceUtils.getInstance(context).setUmengOpenStatus(true);
                            UmengPushHelper.registerUmengCallback(context, new UmengPushHelper.UmengRegisterCallback() {

                                @Override
                                public void onSuccess(String deviceToken) {

                                }

                                @Override
                                public void onFailure(String code, String msg) {

                                }
                            });
                        }
                        if (umengStatus == 2) {
                            // disableUmengPush goes through setUmengPushState, which unregisters
                            // the agent once the disable call reports success.
                            SharePreferenceUtils.getInstance(context).setUmengOpenStatus(false);
                            UmengPushHelper.disableUmengPush(context);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        QDasManager.onError(context, e, "error_qihoo");
                    }
                }
            }


        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };


        StringRequest stringRequest = new StringRequest(Request.Method.POST, queryGetuiStatusUrl, responseListener, errorListener) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                // Volley calls getParams when it builds the POST body, so the app key and manifest
                // meta-data are read then, not when syncPushStatus runs. The double-brace
                // initializer fills an anonymous HashMap subclass.
                Map<String, String> paramsMap = new HashMap<String, String>() {{
                    String appKey = PushClientConfig.getAppKey(context.getApplicationContext());

                    String packageName = context.getPackageName();
                    put("package_name", packageName);
                    put("app_key", appKey);
                    String phonePush = AndroidUtils.getMetaData(context, "PUSH_APPID");
                    put("getui_app_id", phonePush);
                    String jiguangAppKey = AndroidUtils.getMetaData(context, "JPUSH_APPKEY");
                    put("jpush_app_key", jiguangAppKey);
                    String umengAppKey = AndroidUtils.getMetaData(context, "UMENG_APPKEY");
                    put("umeng_app_key", umengAppKey);

                }};
                return paramsMap;
            }
        };

        // The request runs asynchronously, so the listeners above fire later, after syncPushStatus
        // has returned.
        sRequestQueue = getRequestQueue(context);

        sRequestQueue.add(stringRequest);
    }
}
