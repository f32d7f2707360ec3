/*
 * The static send method appends records to a shared queue under the queue's lock. The worker task
 * drains that queue through flush when it has records and a config that is not offline. isDue's
 * null check keeps flush from running before setConfig has been called.
 */
package com.qihoo.antispam.holmes.tracking;

import android.text.TextUtils;
import android.util.Base64;

import com.qihoo.antispam.device.CommonParams;
import com.qihoo.antispam.device.Logger;
import com.qihoo.antispam.holmes.config.HolmesState;
import com.qihoo.antispam.holmes.config.ServerConfig;
import com.qihoo.antispam.holmes.net.Uploader;
import com.qihoo.antispam.holmes.task.TaskRegistry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tracked events and, through its worker task, posts them in one batch to the event
 * log address (and the test server's, in test server mode). A failed batch is kept for the next
 * round.
 */
public class EventSender {
    private static final EventSender instance = new EventSender();

    private final List<JSONObject> queue = new ArrayList<>();
    private HolmesState config;

    public final TaskRegistry.CollectorBase worker = new TaskRegistry.CollectorBase() {
        @Override
        public boolean isDue() {
            synchronized (queue) {
                return !queue.isEmpty() && config != null && !config.offlineMode;
            }
        }

        @Override
        public int collectOnce() {
            return flush();
        }
    };

    public static EventSender getInstance() {
        return instance;
    }

    public static void send(JSONObject record) {
        synchronized (instance.queue) {
            instance.queue.add(record);
        }
    }

    public void setConfig(HolmesState config) {
        this.config = config;
    }

    int flush() {
        List<JSONObject> batch;
        synchronized (queue) {
            // Copying and clearing under the lock lets send keep adding records while the network
            // call runs outside the lock.
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        // The batch becomes a JSON array encoded as Base64 with no line breaks, so it travels as
        // one form value.
        String content = Base64.encodeToString(new JSONArray(batch).toString().getBytes(), Base64.NO_WRAP);
        String body = "p=holmes&appkey=" + config.appKey + "&package=" + config.packageChannel
                + "&sdkver=" + config.appId + CommonParams.build() + "&content=" + content;
        try {
            Uploader.Response response = Uploader.post(ServerConfig.errorLogUrl, body.getBytes());
            // The test server copy is sent without checking its result; only the main response
            // decides success.
            if (config.testServerMode && !TextUtils.isEmpty(config.testServerElogUrl)) {
                Uploader.post(config.testServerElogUrl, body.getBytes());
            }
            // Only 200 counts as sent. A -1 from a network failure, or any other code, falls
            // through to the requeue.
            if (response.code == 200) {
                return 0;
            }
        } catch (Exception e) {
            Logger.error(e, "event upload error.");
        }
        synchronized (queue) {
            // Reinserting at index 0 keeps the failed batch ahead of records queued during the
            // upload, so send order is kept.
            queue.addAll(0, batch);
        }
        return -1;
    }
}
