/*
 * Builds analytics events from key/value argument lists and hands them off for delivery, with
 * public hooks for login, registration, logout, orders, ad clicks, pause, resume, exit and
 * activity start/stop. Typed events go through trackEvent, which wraps the pairs in an envelope
 * holding config-derived fields, time, SDK version and event name before EventSender.send. Untyped
 * reports go through reportParams, which wraps them with only a time stamp before
 * EventDispatcher.dispatch. Every method first calls PatchProxy.proxy and, when that reports
 * isSupported, returns early, using proxy.result where a value is expected. setConfig should run
 * before typed events, since buildEvent reads the shared config.
 */
package com.qihoo.antispam.holmes.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.antispam.device.Logger;
import com.qihoo.antispam.holmes.config.HolmesState;
import com.qihoo.antispam.holmes.config.ServerConfig;
import com.qihoo.antispam.holmes.info.DeviceInfoCollector;
import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {
    /**
     * Set to 1 the first time a started activity is tracked with tracktype 1; nothing in this
     * class resets it.
     */
    public static int activityTracked = 0;
    /**
     * Guards registration of the lifecycle callbacks, so repeated trackActivities calls register
     * them only once.
     */
    public static int lifecycleRegistered = 0;

    public static int initialized = 0;
    public static ChangeQuickRedirect changeQuickRedirect;
    public static int mode = 1;
    /**
     * Shared state read by buildEvent for each typed event; null until setConfig is called.
     */
    private static HolmesState config;
    public static Activity currentActivity;
    public static int sessionCount = 0;

    public EventTracker() {
    }

    private static void trackEvent(EventType type, Object... params) {
        if (PatchProxy.proxy(new Object[]{type, params}, null, changeQuickRedirect, true, 142, new Class[]{EventType.class, Object[].class}, Void.TYPE).isSupported) {
            return;
        }
        // Exceptions from building or sending are caught and printed, so a malformed argument list
        // never reaches the caller.
        try {
            EventSender.send(buildEvent(type, buildParams(params)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a flat varargs list into a JSON object, taking even indices as keys (via toString) and
     * odd indices as their values.
     */
    private static EventParams buildParams(Object[] params) throws JSONException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true, 141, new Class[]{Object[].class}, EventParams.class);
        if (proxy.isSupported) {
            return (EventParams) proxy.result;
        }
        EventParams jsonObject = new EventParams();
        // An odd-length list is rejected as a whole rather than dropping its last item: ("a", 1,
        // "b") gives an empty object, while ("a", 1, "b", 2) gives {a:1, b:2}.
        if (params.length % 2 != 0) {
            return jsonObject;
        }
        for (int i = 0; i < params.length; i += 2) {
            // A null key makes toString throw; trackEvent and reportParams catch that.
            jsonObject.put(params[i].toString(), params[i + 1]);
        }
        return jsonObject;
    }

    private static EventParams buildEvent(EventType type, JSONObject params) throws JSONException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type, params}, null, changeQuickRedirect, true, 138, new Class[]{EventType.class, JSONObject.class}, EventParams.class);
        if (proxy.isSupported) {
            return (EventParams) proxy.result;
        }
        // The envelope starts from whatever EventParamsFactory builds from config, then adds the
        // time in epoch milliseconds, the SDK version under sv, the event name, and the caller's
        // pairs nested under properties.
        EventParams jsonObject = EventParamsFactory.create(config);
        jsonObject.put("time", System.currentTimeMillis());
        jsonObject.put("sv", ServerConfig.sdkVersion);
        jsonObject.put("event", type.eventName);
        jsonObject.put("properties", params);
        return jsonObject;
    }

    private static EventParams buildBaseEvent(JSONObject params) throws JSONException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true, 139, new Class[]{JSONObject.class}, EventParams.class);
        if (proxy.isSupported) {
            return (EventParams) proxy.result;
        }
        // Unlike buildEvent, this envelope carries no config fields, version or event name, only
        // time and properties.
        EventParams jsonObject = new EventParams();
        jsonObject.put("time", System.currentTimeMillis());
        jsonObject.put("properties", params);
        return jsonObject;
    }

    private static void reportParams(Object... params) {
        if (PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true, 143, new Class[]{Object[].class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Delivers through EventDispatcher rather than EventSender, so untyped reports take a
            // different path from typed events.
            EventDispatcher.dispatch(buildBaseEvent(buildParams(params)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册一次Activity生命周期回调；tracktype为1时额外上报ACTIVITY_TRACK事件
     *
     * @param application
     */
    public static void trackActivities(final Application application, final int tracktype) {
        if (PatchProxy.proxy(new Object[]{application, new Integer(tracktype)}, null, changeQuickRedirect, true, 147, new Class[]{Application.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A null application only logs and returns, leaving lifecycleRegistered at 0 so a later
        // call can still register.
        if (application == null) {
            Logger.debug(null,"trackingActivity: context == null");
            return;
        }
        Logger.info(null, "trackingActivity:");
        // Only registration is guarded, not tracktype: a later call with another tracktype is
        // ignored, and the callbacks keep the tracktype captured by the first registration.
        if (lifecycleRegistered == 0) {
            lifecycleRegistered = 1;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivityStarted(Activity activity) {
                    if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 156, new Class[]{Activity.class}, Void.TYPE).isSupported) {
                        return;
                    } else if (activity == null) {
                        return;
                    } else {
                        Logger.debug(null, "onActivityStarted: " + activity.getLocalClassName());
                        Logger.info(null, "onActivityStarted: " + activity.getLocalClassName());
                        // With tracktype 1 a start produces two events, a typed ACTIVITY_TRACK
                        // event and an untyped report; any other tracktype produces only the
                        // untyped one. nq114 is 1 for start and 0 for stop.
                        if (1 == tracktype) {
                            EventTracker.activityTracked = 1;
                            EventTracker.report(EventType.ACTIVITY_TRACK, new Object[]{"nq106", activity.getLocalClassName(), "nq114", 1});
                        }
                        //所有activity事件上报
                        EventTracker.report(new Object[]{"nq106", activity.getLocalClassName(), "nq114", 1});
                    }
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivityStopped(Activity activity) {
                    if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 157, new Class[]{Activity.class}, Void.TYPE).isSupported) {
                        return;
                    } else if (activity == null) {
                        return;
                    } else {
                        // Stop mirrors start with nq114 set to 0, but it does not clear
                        // activityTracked.
                        if (1 == tracktype) {
                            EventTracker.report(EventType.ACTIVITY_TRACK, new Object[]{"nq106", activity.getLocalClassName(), "nq114", 0});
                        }
                        //所有activity事件上报
                        EventTracker.report(new Object[]{"nq106", activity.getLocalClassName(), "nq114", 0});
                    }
                }

                // The remaining callbacks are required by the interface and do nothing.
                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivityPaused(Activity activity) {
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivityDestroyed(Activity activity) {
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivityResumed(Activity activity) {
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }
            });
        }
    }

    public static void setConfig(HolmesState newConf) {
        // Replaces the shared config used by every typed event built afterwards.
        config = newConf;
    }

    /**
     * Public entry for a typed event with a prepared pair list; params must have even length, or
     * properties comes out empty.
     */
    public static void report(EventType type, Object[] params) {
        trackEvent(type, params);
    }

    /**
     * Untyped counterpart, routed through reportParams to EventDispatcher.
     */
    public static void report(Object[] params) {
        reportParams(params);
    }

    public static void trackAppExit(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 155, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Sends ON_EXIT with no properties; context is not used.
        trackEvent(EventType.ON_EXIT);
    }

    public static void trackAdClick(String ad_info) {
        if (PatchProxy.proxy(new Object[]{ad_info}, null, changeQuickRedirect, true, 154, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null or empty ad info sends nothing; otherwise it goes under key nq113.
        if (TextUtils.isEmpty(ad_info)) {
            return;
        }
        trackEvent(EventType.AD_CLICK, "nq113", ad_info);
    }

    public static void trackPause(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 152, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Sends only when isAppOnForeground returns 0; a null context, or a result of 1 or any
        // other value, sends nothing. trackResume uses the opposite value, 1.
        if (context == null || DeviceInfoCollector.isAppOnForeground(context) != 0) {
            return;
        }
        trackEvent(EventType.ACTIVITY_PAUSE);
    }

    public static void trackOrder(String order_id, String good_name, double order_sum) {
        if (PatchProxy.proxy(new Object[]{order_id, good_name, new Double(order_sum)}, null, changeQuickRedirect, true, 151, new Class[]{String.class, String.class, Double.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Both identifiers must be non-empty; order_sum is not checked and is boxed as a Double
        // under nq112.
        if (TextUtils.isEmpty(order_id) || TextUtils.isEmpty(good_name)) {
            return;
        }
        trackEvent(EventType.ON_ORDER, "nq110", order_id, "nq111", good_name, "nq112", Double.valueOf(order_sum));
    }

    public static void trackRegister(String id, int type) {
        if (PatchProxy.proxy(new Object[]{id, new Integer(type)}, null, changeQuickRedirect, true, 148, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Registration stores type under nq109, whereas login and logout put the same argument
        // under nq108.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        trackEvent(EventType.ON_REGISTER, "nq107", id, "nq109", Integer.valueOf(type));
    }

    public static void trackLogin(String id, int type) {
        if (PatchProxy.proxy(new Object[]{id, new Integer(type)}, null, changeQuickRedirect, true, 149, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // An empty or null id sends nothing, as in trackRegister and trackLogout.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        trackEvent(EventType.ON_LOGIN, "nq107", id, "nq108", Integer.valueOf(type));
    }

    public static void trackLogout(String id, int type) {
        if (PatchProxy.proxy(new Object[]{id, new Integer(type)}, null, changeQuickRedirect, true, 150, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        trackEvent(EventType.ON_LOGOUT, "nq107", id, "nq108", Integer.valueOf(type));
    }

    public static void trackResume(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 153, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Sends ACTIVITY_RESUME only when isAppOnForeground returns 1.
        if (context == null || DeviceInfoCollector.isAppOnForeground(context) != 1) {
            return;
        }
        trackEvent(EventType.ACTIVITY_RESUME);
    }
}
