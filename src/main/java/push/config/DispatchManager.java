/*
 * Obtains push server addresses from a dispatcher HTTP endpoint through a Volley request queue and
 * caches them per network, keyed by network type plus Wi-Fi SSID. requestConfig() first tries
 * pickAddress() on the cached DispatchState. On a miss, or when the state's status calls for a
 * retry, it goes through requestDispatch(), sendRequest() and buildDispatchUrl() to queue a
 * request. parseResponse() parses the response, as plain text in open-API mode and as JSON
 * otherwise, into a fresh address list stored under the current key. The callback then picks again
 * and reports to the ConfigLoadListener.
 */
package push.config;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qihoo.stack.config.StackConfig;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NetUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.qihoo.pushsdk.volley.toolbox.Volley;
import com.qihoo.qdas.QDasManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchManager {
    public static final String TAG = "";

    /**
     * Lazily created singleton; getInstance() uses double-checked locking on the class, and the
     * first caller's context is kept.
     */
    public static DispatchManager instance;

    public Context context;

    public StringRequest configRequest;

    /**
     * Static, so all instances share it and the last constructor to run sets it;
     * buildDispatchUrl() prefixes every request with it.
     */
    public static String dispatcherUrl = "";

    public RequestQueue requestQueue;

    public StackConfig config;

    /**
     * Cache of dispatch results per network key. Only synchronized methods change it, although
     * getServerCache() hands out the live map.
     */
    public Map<String, DispatchState> serverCache = new HashMap();

    public static DispatchManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DispatchManager.class) {
                if (instance == null) {
                    instance = new DispatchManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Chooses the dispatcher endpoint. Test mode uses a fixed test address; otherwise the URL
     * saved in preferences is used, falling back to a system property with a built-in default in
     * open-API mode, or to an empty string when open-API mode is off. Any failure is reported and
     * leaves the remaining fields unset.
     */
    public DispatchManager(Context context) {
        try {
            this.context = context;
            // requestQueue is null in a fresh object, so a new HTTPS queue is always created and
            // started here.
            if (requestQueue == null) {
                requestQueue = Volley.newHttpsRequestQueue(context);
                requestQueue.start();
            }
            config = StackConfig.getInstance();

            boolean supportOpenapi = SharePreferenceUtils.getInstance(context).getSupportOpenApi();
            if (supportOpenapi) {
                if (PushClientConfig.isIsTestServer()) {
                    dispatcherUrl = "http://203.0.113.10/list/get";
                } else {
                    if (SharePreferenceUtils.getInstance(context.getApplicationContext()).getDispatcherUrl().equals("")) {

                        dispatcherUrl = System.getProperty("push.dispatcher.url", "https://dispatcher.example/list/get");
                    } else {
                        dispatcherUrl =
                                SharePreferenceUtils.getInstance(context.getApplicationContext()).getDispatcherUrl();
                    }
                }


            } else {
                if (PushClientConfig.isIsTestServer()) {
                    dispatcherUrl = "http://203.0.113.20/v1/list/ip";
                } else {
                    if (SharePreferenceUtils.getInstance(context.getApplicationContext()).getDispatcherUrl().equals("")) {
                        dispatcherUrl = "";
                    } else {
                        dispatcherUrl =
                                SharePreferenceUtils.getInstance(context.getApplicationContext()).getDispatcherUrl();
                    }
                }

            }
        } catch (Throwable e) {
            QDasManager.onError(context, e, "");
        }
    }


    /**
     * The listener receives error code 1 for no network, 2 for a failed request, 3 when the
     * request succeeded but no usable address exists, and 0 for success. A null listener makes the
     * call a no-op. The remote path reports later, after this method has returned, when the queued
     * request's callback fires.
     */
    public synchronized void requestConfig(final ConfigLoadListener listener, final boolean isBackgroudUpdate) {
        if (listener == null) {
            return;
        }
        if (!NetUtils.networkIsConnected(context)) {
            listener.onConfigLoad(null, null, false, 1, isBackgroudUpdate);
            return;
        }
        final String dispatcherKey = buildDispatcherKey(context);
        DispatchState state = (DispatchState) serverCache.get(dispatcherKey);

        String retry = "";
        // A positive status that is an exact multiple of the max retry count forces a new request
        // with retry=1 and skips the cache. For example, with max retry 3, status 3 or 6
        // qualifies, while status 4 falls through to the cache.
        if ((state != null)
                && (state.getStatus() > 0)
                && (state.getStatus() % this.config.getMaxRetry() == 0)) {
            retry = "1";
        } else {
            // A usable cached address answers at once without touching the network.
            PushConfig config = pickAddress(dispatcherKey);
            if (config != null) {
                listener.onConfigLoad(state, config, true, 0, isBackgroudUpdate);
                return;
            }
        }

        requestDispatch(this.config.getProductId(), this.config.getUserId(), retry, new ConfigCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // Picks again from whatever parseResponse() stored. If the response added no
                    // valid entry, the cache is unchanged, and a null pick is reported as code 3.
                    PushConfig config = DispatchManager.pickAddressFor(DispatchManager.this, dispatcherKey);
                    if (config != null) {
                        DispatchState state = (DispatchState) DispatchManager.getServerCache(DispatchManager.this).get(dispatcherKey);
                        listener.onConfigLoad(state, config, true, 0, isBackgroudUpdate);
                    } else {
                        listener.onConfigLoad(null, null, false, 3, isBackgroudUpdate);
                    }
                } else {
                    listener.onConfigLoad(null, null, false, 2, isBackgroudUpdate);
                }
            }
        });
    }

    /**
     * The product id is sent both as the product and as the source parameter; the version is the
     * SDK version.
     */
    public final void requestDispatch(final String productId, String userId, String retry, ConfigCallback callback) {
        String version = PushClientConfig.getSDKVersion();

        sendRequest(productId, version, productId, userId, retry, callback);
    }

    public synchronized void clearCache() {
        if (serverCache != null) {
            serverCache.clear();
        }
    }

    /**
     * Returns null when nothing is cached for the key, the state is expired or its list is empty.
     * A status above the max retry count empties the list first, so that state stays unusable
     * until a new response resets the status to 0. isExpired() also clears the list when it
     * returns true.
     */
    public final synchronized PushConfig pickAddress(String dispatcherKey) {
        DispatchState state = (DispatchState) this.serverCache.get(dispatcherKey);
        if (state == null) {
            return null;
        }
        if (state.getStatus() > config.getMaxRetry()) {
            state.addresses.clear();
        }
        if ((state.isExpired()) || (state.isEmpty())) {
            return null;
        }

        // randInt gets the bounds 0 and size - 1 so that clients spread over the returned servers.
        int i = AndroidUtils.randInt(0, state.addresses.size() - 1);
        return (PushConfig) state.addresses.get(i);
    }

    /**
     * Only a non-empty parsed list replaces the cache entry, and it replaces the whole address
     * list instead of merging into it. lastUpdate uses elapsedRealtime to match isExpired(). An
     * empty response returns without changes.
     */
    public final synchronized void parseResponse(String response) throws JSONException {
        if (PushClientConfig.isSupportOpenApi(context)) {
            LogUtils.d(TAG, String.format("parserResponse:%s", new Object[]{response}));
            if (TextUtils.isEmpty(response)) {
                return;
            }
            String networkType = getCurrentNetType(context);

            DispatchState state = (DispatchState) this.serverCache.get(buildDispatcherKey(context));
            if (state == null) {
                state = new DispatchState();
            }
            List<PushConfig> pushConfigList = new ArrayList();

            if (state.isEmpty()) {
                pushConfigList = new ArrayList();
            }

            // plain-text response: one "ip" or "ip:port" entry per line
            String[] pushConfigs = response.trim().split("\n");
            for (int i = 0; i < pushConfigs.length; i++) {
                String pushConfigString = pushConfigs[i];
                if (!TextUtils.isEmpty(pushConfigString)) {
                    PushConfig pushConfig = new PushConfig();
                    pushConfig.setNetworkType(networkType);
                    // On Wi-Fi, each entry records the SSID as its server domain.
                    if (networkType.equals("wifi")) {
                        pushConfig.setServerDomain(NetUtils.getSSID(this.context));
                    }

                    String[] pushConfigData = pushConfigString.split(":");
                    // A line without a colon is a bare IP and gets port 80. With a colon, the
                    // second part is the port, so an IP followed by ":8080" gives port 8080.
                    // Invalid IPs are skipped, and a non-numeric port is reported and its line
                    // skipped.
                    if ((pushConfigData.length > 0) && (pushConfigData.length < 2)) {
                        String ip = pushConfigData[0].toString().trim();
                        if (!NetUtils.validate(ip)) {
                            continue;
                        }
                        pushConfig.setServerIp(ip);
                        pushConfig.setServerPort(80);
                    } else if (pushConfigData.length >= 2) {
                        try {
                            String ip = pushConfigData[0].toString().trim();
                            LogUtils.d(TAG, String.format("parserResponse ip : [%s]", new Object[]{ip}));
                            if (!NetUtils.validate(ip)) {
                                LogUtils.d(TAG, String.format("ip address is invalidate:%s", new Object[]{ip}));
                                continue;
                            }
                            pushConfig.setServerIp(ip);
                            pushConfig.setServerPort(Integer.parseInt(pushConfigData[1].trim()));
                        } catch (Exception e) {
                            QDasManager.onError(this.context, e, "");
                            continue;
                        }
                    }
                    pushConfigList.add(pushConfig);
                }
            }
            // The status resets to 0 here, so a retry condition in requestConfig() ends after a
            // good response.
            if (!pushConfigList.isEmpty()) {
                state.setLastUpdate(SystemClock.elapsedRealtime());
                state.setStatus(0);
                String dispatcherKey = buildDispatcherKey(context);
                this.serverCache.put(dispatcherKey, state);
                state.setAddresses(pushConfigList);
            }
        } else {
            LogUtils.d(TAG, String.format("parserResponse:%s", new Object[]{response}));
            if (TextUtils.isEmpty(response)) {
                return;
            }
            String networkType = getCurrentNetType(this.context);

            DispatchState state = (DispatchState) this.serverCache.get(buildDispatcherKey(this.context));
            if (state == null) {
                state = new DispatchState();
            }
            List<PushConfig> pushConfigList = new ArrayList();
            if (state.isEmpty()) {
                pushConfigList = new ArrayList();
            }
            // Malformed JSON throws JSONException, which the listener in sendRequest() turns into
            // onResult(false).
            JSONObject obj = new JSONObject(response);
            String code = obj.optString("errno");
            // Any errno other than "0", including a missing one, leaves the cache untouched.
            if (!TextUtils.equals(code, "0")) {
                return;
            }

            JSONArray pushProviderArray = obj.optJSONArray("data");
            for (int i = 0; i < pushProviderArray.length(); i++) {
                JSONObject pushProviderObj = pushProviderArray.getJSONObject(i);
                if (null != pushProviderObj) {
                    PushConfig pushConfig = new PushConfig();
                    pushConfig.setNetworkType(networkType);
                    if (networkType.equals("wifi")) {
                        pushConfig.setServerDomain(NetUtils.getSSID(this.context));
                    }
                    String ip = pushProviderObj.optString("");
                    int port = pushProviderObj.optInt("");
                    if (!(TextUtils.isEmpty(ip)) && (NetUtils.validate(ip))) {
                        // optInt yields 0 for a missing port, which defaults to 80.
                        if (port == 0) {
                            port = 80;
                        }
                        pushConfig.setServerIp(ip);
                        pushConfig.setServerPort(port);
                        pushConfigList.add(pushConfig);
                    }
                }
            }
            if (!pushConfigList.isEmpty()) {
                state.setLastUpdate(SystemClock.elapsedRealtime());
                state.setStatus(0);
                String dispatcherKey = buildDispatcherKey(this.context);
                LogUtils.d(TAG, "parserResponse put dispatcherKey:" + dispatcherKey);
                this.serverCache.put(dispatcherKey, state);
                state.setAddresses(pushConfigList);
                LogUtils.d(TAG, "[pushConfigList]:" + pushConfigList.toString());
            }
        }
    }

    /**
     * Builds a GET URL on dispatcherUrl, appending each optional parameter only when it is
     * non-empty, so an empty retry leaves out &retry. The device id is URL-encoded as UTF-8 and is
     * omitted when absent or when encoding fails. Open-API mode names the product parameter
     * product; the other mode names it appId.
     */
    public final String buildDispatchUrl(String productId, String version, String source, String user, String retry) {
        String m2 = AndroidUtils.getDeviceM2(context);

        String m2URLCode = null;
        if (!TextUtils.isEmpty(m2)) {
            try {
                LogUtils.i(LogUtils.TAG, "getDispatchURL m2=" + m2);
                m2URLCode = URLEncoder.encode(m2, "UTF-8");
                LogUtils.i(LogUtils.TAG, "getDispatchURL m2URLCode=" + m2URLCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        boolean supportOpenapi = PushClientConfig.isSupportOpenApi(context);
        if (supportOpenapi) {

            StringBuilder url = new StringBuilder();
            url.append(dispatcherUrl)
                    .append("?product=")
                    .append(productId);
            if (!TextUtils.isEmpty(source)) {
                url.append("&source=").append(source);
            }
            if (!TextUtils.isEmpty(user)) {
                url.append("&user=").append(user);
            }
            if (!TextUtils.isEmpty(version)) {
                url.append("&version=").append(1);
            }
            if (!TextUtils.isEmpty(retry)) {
                url.append("&retry=").append(retry);
            }
            if (!TextUtils.isEmpty(m2URLCode)) {
                url.append("&device_id=").append(m2URLCode);
            }
            String result = url.toString();
            LogUtils.d(TAG, String.format("DispatchURL:%s", new Object[]{result}));
            return result;
        } else {
            StringBuilder url = new StringBuilder();
            url.append(dispatcherUrl)
                    .append("?appId=")
                    .append(productId);
            if (!TextUtils.isEmpty(source)) {
                url.append("&source=").append(source);
            }
            if (!TextUtils.isEmpty(user)) {
                url.append("&user=").append(user);
            }
            if (!TextUtils.isEmpty(version)) {
                url.append("&version=").append(version);
            }
            if (!TextUtils.isEmpty(retry)) {
                url.append("&retry=").append(retry);
            }
            if (!TextUtils.isEmpty(m2URLCode)) {
                url.append("&device_id=").append(m2URLCode);
            }
            String result = url.toString();
            LogUtils.i(TAG, String.format("DispatchURL-new:%s", new Object[]{result}));
            return result;
        }
    }

    /**
     * Queues the request. A successful HTTP response is parsed and reported as true, while a parse
     * error or an error response reports false. The request is tagged with its URL and never
     * cached, so each dispatch reaches the server.
     */
    public final void sendRequest(String productId, String version, String source, String user, String retry, ConfigCallback callback) {
        final ConfigCallback localCallback = callback;
        String dispatchURL = buildDispatchUrl(productId, version, source, user, retry);
        if (!TextUtils.isEmpty(dispatchURL)) {
            this.configRequest = new StringRequest(dispatchURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.i(DispatchManager.getTag(), "getPushConfigListByHttp response:" + response);
                    try {
                        DispatchManager.handleResponse(DispatchManager.this, response);
                        localCallback.onResult(true);
                    } catch (Throwable e) {
                        QDasManager.onError(DispatchManager.getContext(DispatchManager.this), e, "");
                        localCallback.onResult(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        localCallback.onResult(false);
                    } catch (Throwable e) {
                        QDasManager.onError(DispatchManager.getContext(DispatchManager.this), e, "");
                    }
                }
            });
            this.configRequest.setTag(dispatchURL);
            this.configRequest.setShouldCache(false);
            this.requestQueue.add(this.configRequest);
        }
    }

    public interface ConfigCallback {
        void onResult(boolean success);
    }


    /**
     * Builds the cache key from the network type, appending ":" and the SSID on Wi-Fi when one is
     * known (for example wifi:<ssid>). Different networks therefore keep separate address lists.
     */
    public static String buildDispatcherKey(Context context) {
        String dispatcherKey = getCurrentNetType(context);
        if (dispatcherKey.equals("wifi")) {
            String ssid = NetUtils.getSSID(context);
            if (!TextUtils.isEmpty(ssid)) {
                dispatcherKey = dispatcherKey + ":" + ssid;
            }
        }
        LogUtils.d(TAG, "getDispatcherKey : " + dispatcherKey);
        return dispatcherKey;
    }

    /**
     * Wi-Fi is checked first and takes precedence over the reported mobile network type.
     */
    public static String getCurrentNetType(Context context) {
        boolean isWiFi = NetUtils.isWiFi(context);
        String networkType = NetUtils.getNetworkType(context);
        if (isWiFi) {
            return "wifi";
        }
        LogUtils.d(TAG, String.format("getCurrentNetType networkType:%s", new Object[]{networkType}));
        if ((!TextUtils.isEmpty(networkType)) && (networkType.toLowerCase(Locale.getDefault()).endsWith(""))) {
            return "";
        }
        return "other";
    }

    /**
     * Static accessors let the anonymous listeners reach instance state.
     */
    public static Context getContext(DispatchManager inst) {
        return inst.context;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Parse errors propagate to the response listener, which reports failure.
     */
    public static void handleResponse(DispatchManager inst, String response) throws JSONException {
        inst.parseResponse(response);
    }

    public static Map getServerCache(DispatchManager inst) {
        return inst.serverCache;
    }

    /**
     * Takes the manager lock again from the asynchronous callback.
     */
    public static PushConfig pickAddressFor(DispatchManager inst, String dispatcherKey) {
        return inst.pickAddress(dispatcherKey);
    }

    /**
     * errorCode uses the values set in requestConfig(); state and config are null on failure.
     */
    public interface ConfigLoadListener {
        void onConfigLoad(DispatchState state, PushConfig config, boolean success, int errorCode, boolean isBackgroundUpdate);
    }
}
