package com.qihoo360.accounts.config.model;

/**
 * One resource of the SDK's style: its name, its type (color, drawable, tint_drawable, selector)
 * and the value the app's style gives it ("" keeps the SDK's own resource).
 */
public class ResourceItem {

    private final String mId;
    private final String mType;
    private final String mValue;

    public ResourceItem(String id, String type, String value) {
        mId = id;
        mType = type;
        // Null becomes "", so isEmpty never meets null.
        mValue = value == null ? "" : value;
    }

    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    /** True when the app's style gives no value, so the SDK's own resource stays. */
    public boolean isEmpty() {
        return mValue.isEmpty();
    }
}
