package com.qihoo.antispam.holmes.interfaces;

import android.content.Context;

import org.json.JSONObject;

/**
 * Implementations fill data in place; nothing is returned.
 */
public interface NativeModule {
    /** Packs meta (the collected info) into data, the body that is uploaded. */
    void buildEncryptData(Context ctx, JSONObject meta, JSONObject data);
}
