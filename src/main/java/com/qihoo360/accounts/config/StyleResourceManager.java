package com.qihoo360.accounts.config;

import android.content.Context;

import com.qihoo360.accounts.config.model.ResourceItem;

import org.json.JSONObject;

/**
 * Values the app's style gives the SDK's colours and drawables, by resource name.
 */
public class StyleResourceManager {

    private static final StyleResourceManager IMPL = new StyleResourceManager();

    private JSONObject mStyle = new JSONObject();

    public static StyleResourceManager getImpl() {
        return IMPL;
    }

    void load(JSONObject style) {
        mStyle = style != null ? style : new JSONObject();
    }

    /**
     * The entry name of a full resource name ("pkg:type/entry" -> "entry").
     */
    public static String readName(String resourceName) {
        if (resourceName == null) {
            return null;
        }
        int slash = resourceName.lastIndexOf('/');
        // "pkg:color/title" gives "title"; a name without a slash comes back whole.
        return slash >= 0 ? resourceName.substring(slash + 1) : resourceName;
    }

    private static String readType(String resourceName) {
        int colon = resourceName.indexOf(':');
        int slash = resourceName.lastIndexOf('/');
        // "pkg:color/title" gives "color" and "color/title" also gives "color". With no slash
        // after the colon the type is "".
        return slash > colon ? resourceName.substring(colon + 1, slash) : "";
    }

    /**
     * The style's item for a resource; one with an empty value when the style leaves it alone.
     */
    public ResourceItem getResourceItem(String resourceName) {
        String name = readName(resourceName);
        JSONObject item = name == null ? null : mStyle.optJSONObject(name);
        if (item == null) {
            // Without a style entry, the type comes from the resource name and the empty value
            // keeps the SDK's own resource.
            return new ResourceItem(name, resourceName == null ? "" : readType(resourceName), "");
        }
        return new ResourceItem(name, item.optString("type"), item.optString("value"));
    }

    public ResourceItem getResourceItem(Context context, int id) {
        // getResourceName throws NotFoundException for an unknown id.
        return getResourceItem(context.getResources().getResourceName(id));
    }
}
