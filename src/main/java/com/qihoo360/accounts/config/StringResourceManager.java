package com.qihoo360.accounts.config;

import org.json.JSONObject;

/**
 * Texts the app's style gives the SDK's strings, by string name.
 */
public class StringResourceManager {

    private static final StringResourceManager INSTANCE = new StringResourceManager();

    private JSONObject mStrings = new JSONObject();

    public static StringResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the style's texts for the current language, when a style folder is set.
     */
    public void init() {
        // Before ResourceManager.init there is nothing to load, and the texts stay as they are.
        if (ResourceManager.getImpl() != null) {
            ResourceManager.getImpl().updateLanguage();
        }
    }

    void load(JSONObject strings) {
        // Null clears earlier texts instead of keeping them.
        mStrings = strings != null ? strings : new JSONObject();
    }

    /**
     * The style's text, or "" when it gives none.
     */
    public String getString(String name) {
        // optString also gives "" for a missing name, so a missing text and an empty one look the
        // same.
        return name == null ? "" : mStrings.optString(name);
    }
}
