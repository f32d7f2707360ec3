/*
 * Runs install attribution once per app version. attribute answers from a cia stored through
 * DeviceInfo, and only when there is none, or the app version has grown, does it build a signed
 * JSON body with buildParams and post it through ClickAttributeRequest. The response handler
 * stores the cia with the current version and clears the first-start flag, so later calls get the
 * stored value without a request. The app learns of outcomes through AttributeCallback events:
 * aca_success, aca_fail, aca_net_error and aca_retry.
 */
package ad.click.attribute;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Install attribution: posts the app's and the device's identifiers to the attribution service
 * once and keeps the attribution value (cia) it answers until the app is upgraded.
 */
public class AdClickAttribute {
    /**
     * Gates every AdLog call in this class; being static, one setting covers all requests in the
     * process.
     */
    public static boolean debug;
    /**
     * The attribution service; the system property "ad.click.attribute.url" points it elsewhere.
     */
    public static final String ATTRIBUTE_URL = "https://YOUR_ATTRIBUTE_HOST/api/attribute";

    public static void setDebug(boolean debug) {
        AdClickAttribute.debug = debug;
    }

    /**
     * Collects the request's inputs. build() runs attribute() at once on the calling thread, so
     * context and callback must be set first, because callback is used without a null check.
     */
    public static class AttributeBuilder {
        public Context context;
        public String product;
        public String productKey;
        public boolean clientFirstInstall;
        public String appVersion;
        public String extraOne;
        public String extraTwo;
        public String channel;
        public AttributeCallback callback;

        public AttributeBuilder setContext(Context context) {
            // Stores the application context, so the builder does not keep an Activity alive.
            this.context = context.getApplicationContext();
            return this;
        }

        public AttributeBuilder setProduct(String product) {
            this.product = product;
            return this;
        }

        public AttributeBuilder setProductKey(String productKey) {
            this.productKey = productKey;
            return this;
        }

        public AttributeBuilder setClientFirstInstall(boolean clientFirstInstall) {
            this.clientFirstInstall = clientFirstInstall;
            return this;
        }

        public AttributeBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public AttributeBuilder setExtraOne(String extraOne) {
            this.extraOne = extraOne;
            return this;
        }

        public AttributeBuilder setExtraTwo(String extraTwo) {
            this.extraTwo = extraTwo;
            return this;
        }

        public AttributeBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public AttributeBuilder setCallback(AttributeCallback callback) {
            this.callback = callback;
            return this;
        }

        public void build() {
            attribute(this);
        }
    }

    /**
     * A stored cia is answered at once while the app version has not grown; with none, the
     * service is asked, for three days from the first request.
     */
    public static void attribute(final AttributeBuilder builder) {
        final Context context = builder.context;
        final AttributeCallback callback = builder.callback;
        // The first call ever records its time; it is sent later as init_time and is never
        // overwritten.
        if (DeviceInfo.getInitTime(context) == 0) {
            DeviceInfo.setInitTime(context, System.currentTimeMillis());
        }
        String cia = DeviceInfo.getAcaCia(context);
        // Example: with a stored cia and stored version "2.0", a builder version of "2.0" or lower
        // is answered from storage with no request. With "2.1" the service is asked again, even
        // though a cia exists.
        if (!TextUtils.isEmpty(cia) && VersionUtils.compareVersions(builder.appVersion, DeviceInfo.getAppVersion(context)) <= 0) {
            callback.onCiaReceived(cia);
            return;
        }
        // The first request time is stamped once. After that, a device that never got a cia stops
        // asking once isRequestExpired says so, while a device with a cia re-asking after an
        // upgrade skips this check.
        if (DeviceInfo.getFirstRequestTime(context) == 0) {
            DeviceInfo.setFirstRequestTime(context);
        } else if (TextUtils.isEmpty(cia) && DeviceInfo.isRequestExpired(context)) {
            if (debug) {
                AdLog.debug("AdClickAttribute", "attribution window expired");
            }
            return;
        }
        // With no network nothing is sent and no event is raised; the flag makes the next body
        // report last_net_error as 1.
        if (!DeviceInfo.isNetworkAvailable(context)) {
            DeviceInfo.setLastNetError(context, true);
            return;
        }
        // The body is built once here, so getParams below hands out the same text, with the same
        // time and sign, on every call.
        final String params = buildParams(builder);
        new ClickAttributeRequest().attribute(System.getProperty("ad.click.attribute.url", ATTRIBUTE_URL),
                new ClickAttributeRequest.ClickAttributeCallback() {
                    @Override
                    public void onResponse(int respCode, String body) {
                        // Any response counts as a finished request: the time is stored and the
                        // error flag is cleared even when no cia comes back.
                        DeviceInfo.setLastRequestTime(context, System.currentTimeMillis());
                        DeviceInfo.setLastNetError(context, false);
                        Map<String, String> data = new HashMap<>();
                        data.put("code", String.valueOf(respCode));
                        String cia = null;
                        try {
                            // A null body is read as an empty object. A missing errno defaults to
                            // -1, and optString gives an empty string for a missing cia, so both
                            // cases end in aca_fail.
                            JSONObject result = new JSONObject(body == null ? "{}" : body);
                            if (result.optInt("errno", -1) == 0) {
                                cia = result.optString("cia");
                            }
                        } catch (JSONException e) {
                            if (debug) {
                                AdLog.error("AdClickAttribute", "bad response", e);
                            }
                        }
                        if (TextUtils.isEmpty(cia)) {
                            callback.onEvent("aca_fail", data);
                            return;
                        }
                        // Storing the cia together with this app version lets the check above
                        // answer the next call without a request. Clearing first start makes later
                        // bodies send first_start 0.
                        DeviceInfo.setAcaCia(context, cia);
                        DeviceInfo.setAppVersion(context, builder.appVersion);
                        DeviceInfo.setFirstStart(context, false);
                        // The app receives the value before the success event fires.
                        callback.onCiaReceived(cia);
                        callback.onEvent("aca_success", data);
                    }

                    @Override
                    public void onError(IOException e) {
                        // A failed connection leaves the last request time unchanged and only sets
                        // the error flag.
                        DeviceInfo.setLastNetError(context, true);
                        Map<String, String> data = new HashMap<>();
                        // String.valueOf turns a null message into the text "null" rather than
                        // failing.
                        data.put("error", String.valueOf(e.getMessage()));
                        callback.onEvent("aca_net_error", data);
                    }

                    @Override
                    public void retry() {
                        callback.onEvent("aca_retry", new HashMap<String, String>());
                    }

                    @Override
                    public String getParams() {
                        return params;
                    }
                });
    }

    /**
     * Builds the request body as a JSON string. In Android's org.json, putting a null value
     * removes the key, so identifiers the callback returns as null are left out rather than sent.
     */
    public static String buildParams(AttributeBuilder builder) {
        Context context = builder.context;
        AttributeCallback callback = builder.callback;
        JSONObject params = new JSONObject();
        try {
            long time = System.currentTimeMillis();
            params.put("product", builder.product);
            params.put("version", builder.appVersion);
            params.put("channel", builder.channel);
            params.put("first_install", builder.clientFirstInstall ? 1 : 0);
            params.put("first_start", DeviceInfo.isFirstStart(context) ? 1 : 0);
            params.put("extra_one", builder.extraOne);
            params.put("extra_two", builder.extraTwo);
            params.put("oaid", callback.getOaid());
            params.put("extra_id", callback.getExtraId());
            params.put("imei", callback.getImei());
            params.put("android_id", callback.getAndroidId());
            double[] location = callback.getLocation();
            // Location is sent only when at least two values are given; any further values are
            // ignored.
            if (location != null && location.length >= 2) {
                params.put("lat", location[0]);
                params.put("lng", location[1]);
            }
            params.put("network", NetworkUtils.getNetworkClassName(context));
            params.put("resolution", DeviceInfo.getScreenResolution(context));
            params.put("density", DeviceInfo.getDensity(context));
            params.put("dpi", DeviceInfo.getDensityDpi(context));
            params.put("orientation", DeviceInfo.getOrientation(context));
            params.put("brightness", DeviceInfo.getScreenBrightness(context));
            params.put("cpu", DeviceInfo.getCpuCount());
            params.put("memory", DeviceInfo.getTotalMemory());
            params.put("language", DeviceInfo.getLanguage());
            params.put("signature", DeviceInfo.getSignatureHash(context));
            params.put("adb", DeviceInfo.getAdbStatus(context));
            params.put("init_time", DeviceInfo.getInitTime(context));
            params.put("last_request_time", DeviceInfo.getLastRequestTime(context));
            params.put("last_net_error", DeviceInfo.isLastNetError(context) ? 1 : 0);
            // One timestamp is used for both time and sign, so the service can recompute the
            // signature. For product "app", time 1000 and key "k", the hashed text is "app1000k".
            params.put("time", time);
            params.put("sign", DeviceInfo.md5String(builder.product + time + builder.productKey));
        } catch (JSONException e) {
            if (debug) {
                AdLog.error("AdClickAttribute", "params", e);
            }
        }
        return params.toString();
    }
}
