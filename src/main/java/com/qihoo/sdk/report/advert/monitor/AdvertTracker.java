package com.qihoo.sdk.report.advert.monitor;

import android.content.Context;

/**
 * Plain form of an ad-activation monitor (an ad service, not rebuilt): it keeps its context.
 */
public final class AdvertTracker {
    public Context context;

    /**
     * Keeps the context exactly as passed, whatever its lifetime.
     */
    public void init(Context context) {
        this.context = context;
    }
}
