package com.qihoo.antispam.holmes.config;

/** Settings changed after init through HolmesSdk.updateConfig; null leaves a setting as it is. */
public class RuntimeConfig {
    /**
     * A Boolean, not a boolean, so that a caller can leave it null.
     */
    public Boolean mOfflineMode;
}
