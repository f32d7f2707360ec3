/*
 * Static entry point of the SDK. Under a class lock, init creates one process-wide HolmesContext,
 * choosing the provider-backed or default implementation by ServerConfig.configLoaded. It then
 * fills in channel and product defaults and runs the context's init. The on* methods forward app,
 * account, ad and order events straight to EventTracker without checking whether init has run.
 * getqcid and updateConfig need a prior successful init, because sContext is reset to null when
 * init fails.
 */
package com.qihoo.antispam.holmes;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.antispam.device.Logger;
import com.qihoo.antispam.holmes.tracking.EventTracker;
import com.qihoo.antispam.holmes.config.AppIdentity;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.HolmesState;
import com.qihoo.antispam.holmes.config.RuntimeConfig;
import com.qihoo.antispam.holmes.config.ServerConfig;
import com.qihoo.antispam.holmes.interfaces.HolmesContext;
import com.qihoo.antispam.holmes.provider.HolmesContextProvider;

public class HolmesSdk {

    public static void TrackingActivity(Application app) {
        // Starts activity tracking for the given Application through EventTracker, independently
        // of init.
        EventTracker.trackActivities(app, 1);
    }

    /**
     * Read and written only under the HolmesSdk class lock; null means init has not run or has
     * failed.
     */
    private static HolmesContext sContext;

    private static void loadChannel(Context ctx, HolmesConfig config) {
        try {
            // A channel already set in the config is kept. Otherwise the DC_CHANNEL manifest
            // meta-data is read as a string, then as an int, so a numeric value such as 1001
            // becomes "1001", and an absent key gives getInt's default of 0, which becomes "0".
            if (TextUtils.isEmpty(config.mChannel)) {
                ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                String channel = info.metaData.getString("DC_CHANNEL");
                if (TextUtils.isEmpty(channel)) {
                    channel = String.valueOf(info.metaData.getInt("DC_CHANNEL"));
                }
                if (!TextUtils.isEmpty(channel)) {
                    config.mChannel = channel;
                }
            }
        } catch (final Throwable t) {
            // Any failure, including a manifest with no meta-data bundle, is logged and leaves
            // mChannel unchanged.
            Logger.error(t, "channel not set.");
        }
    }

    public static String getqcid(final Context ctx, final String config) {
        synchronized (HolmesSdk.class) {
            if (sContext == null) {
                Logger.error(null, "must call init first.");
                return "";
            }
            if (TextUtils.isEmpty(config)) {
                Logger.error(null, "config is null");
                return "";
            }
            try {
                // The non-empty config string is handed to the one-time native init; "" is
                // returned on every path.
                NativeModuleImpl.initnative(ctx, config);
                return "";
            } catch (final Throwable t) {
                Logger.error(t, "gitqcid error.");
            }

        }
        return "";
    }

    public static void init(final Context ctx, final HolmesConfig config) {
        synchronized (HolmesSdk.class) {
            if (config == null) {
                Logger.error(null, "%s", "config is null");
                return;
            }
            if (sContext != null) {
                Logger.warn(new Throwable(), "sdk already inited.");
                return;
            }
            // Log level is 3 when logging is enabled and Integer.MAX_VALUE otherwise; debug mode
            // then overrides either with 1.
            if (config.mEnableLog) {
                Logger.logLevel = 3;
            } else {
                Logger.logLevel = Integer.MAX_VALUE;
            }
            if (config.mDebugMode) {
                Logger.logLevel = 1;
            }
            if (ServerConfig.configLoaded) {
                sContext = new HolmesContextProvider();
            } else {
                sContext = new DefaultHolmesContext();
            }
            try {
                AppIdentity appIdentity = new AppIdentity();
                // The identity takes its app id and channel from ServerConfig constants, not from
                // the caller's config.
                appIdentity.appId = ServerConfig.sdkVersion;
                appIdentity.channel = ServerConfig.buildTag;
                HolmesSdk.loadChannel(ctx, config);
                // mWaitCloudConfig is set to true on every init, whatever the caller passed.
                config.mWaitCloudConfig = true;
                if (TextUtils.isEmpty(config.mProductId)) {
                    config.mProductId = ServerConfig.sdkVersionCode;
                }
                // EventTracker receives a state built from this config before sContext.init runs.
                EventTracker.setConfig(HolmesState.getInstance(ctx, config, appIdentity));
                sContext.init(ctx, config, appIdentity);
            } catch (final Throwable t) {
                Logger.error(t, t.toString());
                // Clearing sContext on failure lets a later init call try again instead of
                // stopping at the already-inited check.
                sContext = null;
            }

        }
    }


    public static void onAccountExit(final Context ctx) {
        EventTracker.trackAppExit(ctx);
    }


    public static void onAccountLogin(final String userId, final int channelId) {
        EventTracker.trackLogin(userId, channelId);
    }

    public static void onAccountLogout(final String userId, final int channelId) {
        EventTracker.trackLogout(userId, channelId);
    }


    public static void onClickad(final String adid) {
        EventTracker.trackAdClick(adid);
    }

    public static void onOrder(final String orderId, final String transactionId,
                                      final double money) {
        EventTracker.trackOrder(orderId, transactionId, money);
    }


    public static void onPause(final Context ctx) {
        EventTracker.trackPause(ctx);
    }

    public static void onRegister(final String userId, final int channelId) {
        EventTracker.trackRegister(userId, channelId);
    }

    public static void onResume(final Context ctx) {
        EventTracker.trackResume(ctx);
    }


    public static void updateConfig(final Context ctx, final RuntimeConfig config) {
        synchronized (HolmesSdk.class) {
            // sContext is read under the lock; errors from the context's updateConfig are logged,
            // not thrown.
            HolmesContext context = sContext;
            if (context == null) {
                Logger.error(null, "must call init first.");
                return;
            }
            if (config == null) {
                Logger.error(null, "config is null");
                return;
            }
            try {
                context.updateConfig(config);
            } catch (final Throwable t) {
                Logger.error(t, "updateConfig error.");
            }

        }
    }

}
