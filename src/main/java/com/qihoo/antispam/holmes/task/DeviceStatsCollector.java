/*
 * Samples device state (CPU and memory use, running processes, traffic counters, storage, battery,
 * brightness and volumes) into JSON records. The records are buffered in pendingStats and mirrored
 * to an SDK file so they survive restarts. start must be called first: it reloads any saved
 * buffer, marks the collector started and takes the first sample. Later samples come through
 * collectOnce, and isDue reports when the interval has passed since the last write. clearPending
 * empties both the buffer and the file.
 */
package com.qihoo.antispam.holmes.task;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.qihoo.antispam.collector.ProcessInfo;
import com.qihoo.antispam.collector.StatsManager;
import com.qihoo.antispam.device.DeviceInfo;
import com.qihoo.antispam.device.Logger;
import com.qihoo.antispam.device.NetworkUtils;
import com.qihoo.antispam.device.SdkFileStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStatsCollector extends TaskRegistry.CollectorBase {

    private static DeviceStatsCollector instance;
    /**
     * Time of the last successful write; the starting value of 0 makes isDue true on its first
     * check.
     */
    private long lastSendTime = 0L;
    private int intervalMillis;
    private boolean started = false;
    private Context context;
    private JSONArray pendingStats;

    public static DeviceStatsCollector getInstance() {
        if (instance == null) {
            instance = new DeviceStatsCollector();
        }

        return instance;
    }

    /**
     * Does nothing before start. Otherwise it builds one record, appends it under the object lock
     * and rewrites the buffer to the file.
     */
    private void collectAndSend() {
        if (!started) {
            return;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        // Runs StatsManager's collector first; its result is not used here.
        StatsManager.getInstance(context).getCollector().collect();

        IntentFilter batteryFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        // registerReceiver with a null receiver returns the last sticky BATTERY_CHANGED intent
        // without registering anything.
        Intent batteryIntent = context.registerReceiver(null, batteryFilter);
        int level = batteryIntent.getIntExtra("level", -1);
        int scale = batteryIntent.getIntExtra("scale", -1);

        long time = System.currentTimeMillis();
        double cpuUsage = DeviceInfo.getCpuUsage();
        float memoryUsage = DeviceInfo.getMemoryUsagePercent(context);
        JSONArray runningProcesses = ProcessInfo.getRunningProcesses(context);
        int networkType = NetworkUtils.getUnavailableValue(context);
        long txBytes = NetworkUtils.getTotalTxBytes(context);
        long rxBytes = NetworkUtils.getTotalRxBytes(context);
        long txPackets = NetworkUtils.getMobileTxPackets(context);
        long rxPackets = NetworkUtils.getMobileRxPackets(context);
        int screenBrightness = DeviceInfo.getScreenBrightness(context);
        int voiceVolume = audioManager.getStreamVolume(0);
        int musicVolume = audioManager.getStreamVolume(2);
        String storageInfo = DeviceInfo.getStorageInfo(context);
        // For example, level 45 on scale 100 gives "45/100"; -1 marks a missing extra.
        String batteryLevel = level + "/" + scale;

        JSONObject statsData = new JSONObject();

        try {
            statsData.put("nq95", cpuUsage);
            statsData.put("nq96", memoryUsage);
            statsData.put("nq65", runningProcesses);
            statsData.put("nq22", networkType);
            statsData.put("nq97", txBytes);
            statsData.put("nq98", rxBytes);
            statsData.put("nq99", txPackets);
            statsData.put("nq100", rxPackets);
            statsData.put("nq85", storageInfo);
            statsData.put("jcc", time);
            statsData.put("jas", batteryLevel);
            statsData.put("jar", screenBrightness);
            statsData.put("jdcb", voiceVolume);
            statsData.put("jdcf", musicVolume);

            synchronized (this) {
                pendingStats.put(statsData);
            }

            // The whole accumulated array is written each time, so the file holds every record not
            // yet cleared.
            SdkFileStore.writeFile("677859796", pendingStats.toString().getBytes(), true);
            // Updated only after the write; a JSONException skips it, so isDue stays true.
            lastSendTime = System.currentTimeMillis();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls after the first return at once, so the interval and context from the first call stay;
     * setIntervalMillis changes the interval later.
     */
    public void start(int intervalMs, Context ctx) {
        if (started) {
            return;
        }

        intervalMillis = intervalMs;
        context = ctx;

        try {
            byte[] data = SdkFileStore.readFile("677859796", true);
            if (data != null) {
                Logger.debug(null, "collectData:" + data.length, new Object[0]);
                // Data of one byte or less counts as no saved buffer; a parse failure is printed,
                // and a fresh array is used instead.
                if (data.length > 1) {
                    pendingStats = new JSONArray(new String(data));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (pendingStats == null) {
            pendingStats = new JSONArray();
        }

        started = true;
        // Takes the first sample at once rather than waiting a full interval.
        collectAndSend();
    }

    @Override
    public boolean isDue() {
        // True once at least intervalMillis has passed since the last write; for example, an
        // interval of 60000 with the last write 61 s ago gives true.
        return System.currentTimeMillis() - lastSendTime >= intervalMillis;
    }

    public JSONArray getPendingStats() {
        return pendingStats;
    }

    /**
     * Replaces the buffer and deletes the file under the same lock that collectAndSend takes when
     * appending.
     */
    public void clearPending() {
        synchronized (this) {
            pendingStats = new JSONArray();
            SdkFileStore.deleteFile("677859796", true);
        }
    }

    public void setIntervalMillis(int intervalMs) {
        intervalMillis = intervalMs;
    }

    @Override
    public int collectOnce() {
        collectAndSend();
        return 0;
    }

    @Override
    public boolean matches(Object task) {
        return false;
    }
}
