package com.qihoo.sdk.report;

import android.app.Service;

/**
 * Called when the upload service starts as a foreground service, so the host can post its
 * notification.
 */
public interface NetWorkServiceCallBack {
    /**
     * Gets the running service instance, which the host needs to attach its notification.
     */
    void call(Service service);
}
