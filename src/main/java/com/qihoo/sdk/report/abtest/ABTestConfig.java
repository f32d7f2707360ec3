package com.qihoo.sdk.report.abtest;

import android.os.Bundle;

/**
 * How the A/B client runs: the app key and channel, the user, labels that target tests, extras
 * ("$start_time", "beta_update_test", "disableTestRefresh"), the listener, and whether tests are
 * fetched at all (a silent client only reads what is cached).
 */
public final class ABTestConfig {
    /**
     * Overwritten with the manager's key by ABTestManager.init.
     */
    public String appKey;
    public String channel;
    public String userId;
    public boolean debugMode;
    public boolean enabled;
    public boolean silent;
    /**
     * Set from QHConfig by ABTestManager.init; a value set by the caller is replaced.
     */
    public boolean multiProcess;
    public Bundle extraConfig;
    public Bundle customLabels;
    public ABTestListener listener;

    @Override
    public String toString() {
        // Labels, extras and the listener are left out of the text.
        return "ABTestConfig{appKey=" + appKey + ", channel=" + channel + ", userId=" + userId + ", debugMode="
                + debugMode + ", enabled=" + enabled + ", silent=" + silent + ", multiProcess=" + multiProcess + "}";
    }
}
