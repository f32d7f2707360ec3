package com.qihoo.stack.config;

import com.qihoo.pushsdk.cx.PushClientConfig;

/**
 * Connection settings of the push stack: the app id it logs in with, and its timeouts in
 * milliseconds.
 */
public class StackConfig {
    private static StackConfig instance;

    private String appId;
    /**
     * Defaults are 4 minutes on Wi-Fi, 2 on WAP and 3 otherwise, e.g. 4 * 60 * 1000 = 240000 ms.
     */
    private long wifiHeartbeatTimeout = 4 * 60 * 1000L;
    private long wapHeartbeatTimeout = 2 * 60 * 1000L;
    private long defaultHeartbeatTimeout = 3 * 60 * 1000L;

    /**
     * Synchronized so that only one instance is ever created.
     */
    public static synchronized StackConfig getInstance() {
        if (instance == null) {
            instance = new StackConfig();
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** The dispatcher knows the app by the same id it logs in with. */
    public String getProductId() {
        return appId;
    }

    public String getUserId() {
        return PushClientConfig.getUserId();
    }

    /** Dispatch attempts before the cached addresses are dropped and a retry is asked for. */
    public int getMaxRetry() {
        return 3;
    }

    /** How long dispatched addresses stay good. */
    public long getExpireTime() {
        // 24 hours: 24 * 60 * 60 * 1000 = 86400000 ms.
        return 24 * 60 * 60 * 1000L;
    }

    /**
     * Follows the default heartbeat timeout, so setSecondaryHeartbeatTimeout changes both.
     */
    public long getSessionTimeout() {
        return defaultHeartbeatTimeout;
    }

    public long getWifiHeartbeatTimeout() {
        return wifiHeartbeatTimeout;
    }

    public long getWapHeartbeatTimeout() {
        return wapHeartbeatTimeout;
    }

    public long getDefaultHeartbeatTimeout() {
        return defaultHeartbeatTimeout;
    }

    /**
     * Primary sets the Wi-Fi value, secondary the default one and tertiary the WAP one.
     */
    public void setPrimaryHeartbeatTimeout(long time) {
        wifiHeartbeatTimeout = time;
    }

    public void setSecondaryHeartbeatTimeout(long time) {
        defaultHeartbeatTimeout = time;
    }

    public void setTertiaryHeartbeatTimeout(long time) {
        wapHeartbeatTimeout = time;
    }

    public long getConnectTimeout() {
        return 10 * 1000L;
    }

    public long getBindTimeout() {
        return 10 * 1000L;
    }

    public long getPingTimeout() {
        return 20 * 1000L;
    }
}
