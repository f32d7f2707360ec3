package com.qihoo.antispam.collector;

import android.content.Context;

/**
 * The shared sensor collector: accelerometer, magnetometer and the orientation derived from them,
 * sampled at most every ten minutes.
 */
public class StatsManager {
    private static StatsManager instance;
    private final SensorCollector collector;

    private StatsManager(Context context) {
        // Keeps the application context, so the singleton holds no Activity passed in.
        collector = new SensorCollector(context.getApplicationContext());
        collector.enableSensorDefault(1);
        collector.enableSensorDefault(2);
        collector.enableSensorDefault(3);
    }

    /**
     * Only the first caller's context is used; later calls get the same instance.
     */
    public static synchronized StatsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatsManager(context);
        }
        return instance;
    }

    public DataCollector getCollector() {
        return collector;
    }
}
