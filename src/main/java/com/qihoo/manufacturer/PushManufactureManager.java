/*
 * Process-wide singleton that looks up the device's vendor push channel and forwards register,
 * unregister and push on or off to it. Each forwarding method does nothing when the factory finds
 * no channel.
 */
package com.qihoo.manufacturer;

import android.content.Context;

/**
 * Drives this device's vendor push channel, when it has one.
 */
public class PushManufactureManager {
    private static PushManufactureManager instance;
    private AbstractPushManager manager;

    public static synchronized PushManufactureManager getInstance() {
        if (instance == null) {
            instance = new PushManufactureManager();
        }
        return instance;
    }

    public AbstractPushManager getPushManufacturer(Context context) {
        if (manager == null) {
            // Only a non-null result is kept, so with no channel the factory runs again on every
            // call. Once a channel is found, it is kept even if the third-party setting the
            // factory checks changes later.
            manager = PushMangerFactory.getManufacturerPushManager(context);
        }
        return manager;
    }

    public void register(Context context) {
        if (getPushManufacturer(context) != null) {
            manager.register(context);
        }
    }

    public void unregister(Context context) {
        if (getPushManufacturer(context) != null) {
            manager.unregister(context);
        }
    }

    public void turnOnPush(Context context) {
        if (getPushManufacturer(context) != null) {
            manager.turnOnPush(context);
        }
    }

    public void turnOffPush(Context context) {
        if (getPushManufacturer(context) != null) {
            manager.turnOffPush(context);
        }
    }
}
