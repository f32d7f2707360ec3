package com.qihoo.antispam.holmes.tracking;

import com.qihoo.antispam.holmes.config.HolmesState;

import org.json.JSONException;

/** Starts an event record with the fields that tell which app, install and device sent it. */
public class EventParamsFactory {

    public static EventParams create(HolmesState config) throws JSONException {
        EventParams params = new EventParams();
        // A null config gives an empty record rather than an error.
        if (config == null) {
            return params;
        }
        params.put("$appkey", config.appKey);
        // putOpt leaves the key out when the channel is null.
        params.putOpt("$channel", config.channel);
        params.put("$package", config.packageChannel);
        params.put("$appVersion", config.platform);
        params.put("$instanceId", config.instanceId);
        params.put("$fingerprint", config.fingerprint);
        return params;
    }
}
