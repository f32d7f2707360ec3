package com.qihoo.sdk.report.advert.monitor;

import android.content.Context;

/**
 * The context the ad-activation monitors share.
 */
public final class AdvertContextHolder {
    /**
     * Null until someone assigns it; nothing in this class sets it.
     */
    public Context context;
}
