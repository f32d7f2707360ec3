package com.qihoo.socialize;

/**
 * A third-party login platform and the app's keys for it.
 */
public abstract class Platform {

    /**
     * True when the app gave the keys the platform needs.
     */
    public abstract boolean isConfigured();
}
