package com.qihoo.antispam.collector;

import org.json.JSONObject;

/** A collector of device readings; collect() hands over and clears what it has gathered. */
public abstract class DataCollector {

    public JSONObject collect() {
        return drainToJson();
    }

    /**
     * The base hands over an empty object; subclasses supply their readings.
     */
    public JSONObject drainToJson() {
        return new JSONObject();
    }
}
