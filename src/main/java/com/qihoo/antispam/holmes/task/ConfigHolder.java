/*
 * Holds the server's device config values as static fields that DeviceConfigLoader.apply fills. It
 * also holds a periodic reporter task that reloads the config once configIntervalMs has passed
 * since the last load or since construction. It answers the upload policy questions: the report
 * interval, whether uploads are on, and whether this process should stay idle.
 */
package com.qihoo.antispam.holmes.task;

import android.app.Application;
import android.os.Build;

import com.qihoo.antispam.holmes.config.HolmesState;
import com.qihoo.antispam.holmes.config.ServerConfig;
import com.qihoo.antispam.holmes.upload.BinDirectory;

import java.util.concurrent.ExecutorService;

/**
 * The device config the server last gave (see DeviceConfigLoader), the upload policy drawn from
 * it, and the task that reloads it every configIntervalMs.
 */
public class ConfigHolder {
    public static String cloudConfigTime;
    public static String cloudConfigVersion;
    public static String ndkAesKey;
    public static String ndkBycode;
    public static String ndkCommands;
    public static String ndkFiles;
    public static String ndkRiskCharacteristics;

    private final HolmesState config;
    private final ExecutorService executor;
    public BinDirectory dataSource;

    public final TaskRegistry.CollectorBase reporter = new TaskRegistry.CollectorBase() {
        @Override
        public boolean isDue() {
            return System.currentTimeMillis() - config.lastConfigTime >= ServerConfig.configIntervalMs;
        }

        @Override
        public int collectOnce() {
            // The time is stamped before loading, so a failed or slow fetch still waits a full
            // interval before the next try.
            config.lastConfigTime = System.currentTimeMillis();
            DeviceConfigLoader.load(config.context);
            return 0;
        }
    };

    public ConfigHolder(HolmesState config, ExecutorService executor) {
        this.config = config;
        this.executor = executor;
        // Starting the clock here delays the first reload by a full configIntervalMs.
        config.lastConfigTime = System.currentTimeMillis();
    }

    /** Only the app's main process collects and uploads; its other processes stay idle. */
    public boolean isThrottled() {
        // Before API 28 the process name is not read, so every process counts as the main one.
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        String process = Application.getProcessName();
        // A null name counts as the main process. Otherwise the name must equal the package name,
        // so a process named "pkg:remote" is throttled.
        return process != null && !process.equals(config.context.getPackageName());
    }

    public int getUploadInterval() {
        return ServerConfig.reportIntervalMs;
    }

    public boolean isUploadEnabled() {
        return config.enabled && !config.offlineMode;
    }
}
