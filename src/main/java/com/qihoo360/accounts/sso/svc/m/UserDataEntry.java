/*
 * One user-data key and value with a millisecond timestamp, ordered by time for the eviction queue
 * in JsonAccount while its identity is the key alone. It round-trips through toJSONObject and the
 * JSONObject constructor.
 */
package com.qihoo360.accounts.sso.svc.m;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserDataEntry implements Comparable<UserDataEntry> {
    public String mKey;
    public String mValue;
    public long mTimestamp;

    public UserDataEntry(String key, String value) {
        mKey = key;
        mValue = value;
        mTimestamp = System.currentTimeMillis();
    }

    /**
     * Also equal to a bare String key; hashCode uses the key as well, keeping the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o instanceof UserDataEntry) {
            final UserDataEntry entry = (UserDataEntry) o;
            return mKey.equals(entry.mKey);
        } else if (o instanceof String) {
            final String key = (String) o;
            return mKey.equals(key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mKey.hashCode();
    }

    public JSONObject toJSONObject() throws JSONException {
        final JSONObject jo = new JSONObject();
        jo.put("key", mKey);
        jo.put("value", mValue);
        jo.put("timestamp", mTimestamp);
        return jo;
    }

    @Override
    public String toString() {
        return mKey + '/' + mValue;
    }

    public UserDataEntry(JSONObject json) {
        if (json == null) {
            throw new RuntimeException("Invalid Parameter - JSONObject is null!");
        } else {
            // Missing fields load as empty strings and timestamp 0, so such an entry is the oldest
            // and evicted first.
            mKey = json.optString("key");
            mValue = json.optString("value");
            mTimestamp = json.optLong("timestamp");
        }

    }
    public void updateTimestamp() {
        mTimestamp = System.currentTimeMillis();
    }

    @Override
    public int compareTo(UserDataEntry another) {
        if (another == null) {
            return 1;
        }
        if (mKey.equals(another.mKey)) {
            return 0;
        }
        if (mTimestamp > another.mTimestamp) {
            return 1;
        }
        else if (mTimestamp == another.mTimestamp) {
            return 0;
        } else {
            return -1;
        }
    }
}
