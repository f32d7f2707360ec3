/*
 * Holds one process-wide location callback in a lazily created singleton: init creates the
 * instance on its first call and afterwards only swaps the callback, while getInstance returns
 * null until init has run.
 */
package com.qihoo360.accounts.api;

import com.qihoo360.accounts.api.auth.i.ILocationCallback;

public class QihooLocationManager {

    public static QihooLocationManager mInstance;
    private ILocationCallback locationCallback;

    private QihooLocationManager(ILocationCallback callback) {
        locationCallback = callback;
    }

    public static QihooLocationManager getInstance() {
        return mInstance;
    }

    /**
     * Both else branches replace the callback on an existing instance, so a later init call wins
     * rather than being ignored.
     */
    public static void init(ILocationCallback callback) {
        if (mInstance == null) {
            synchronized (QihooLocationManager.class) {
                if (mInstance == null) {
                    mInstance = new QihooLocationManager(callback);
                } else {
                    mInstance.setLocationCallback(callback);
                }
            }
        } else {
            mInstance.setLocationCallback(callback);
        }
    }

    public ILocationCallback getLocationCallback() {
        return locationCallback;
    }

    public void setLocationCallback(ILocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }
}
