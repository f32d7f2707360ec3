/*
 * Pairs an account with a group index and a string key. It converts the three to and from a JSON
 * object under the keys "account", "spkey" and "groupindex". The JSON constructor and toJsonObject
 * use the same keys, so an object written by one can be read back by the other.
 */
package com.qihoo360.accounts.userinfo.settings.model;

import com.qihoo360.accounts.QihooAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountModel {

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_SPKEY = "spkey";
    private static final String KEY_GROUP_INDEX = "groupindex";

    public AccountModel(QihooAccount account, int groupIndex, String accountKey) {
        mGroupIndex = groupIndex;
        mAccount = account;
        mAccountKey = accountKey;
    }

    public QihooAccount mAccount;
    /**
     * Both constructors overwrite these defaults. When read from JSON, a missing "groupindex"
     * becomes 0 (not -1) and a missing "spkey" becomes "".
     */
    public int mGroupIndex = -1;
    public String mAccountKey = "";

    private void parseJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            throw new IllegalArgumentException("invalid argument: jsonObject is null");
        }

        mAccountKey = jsonObject.optString(KEY_SPKEY);
        mAccount = new QihooAccount(jsonObject.optJSONObject(KEY_ACCOUNT));
        mGroupIndex = jsonObject.optInt(KEY_GROUP_INDEX);
    }

    public AccountModel(JSONObject jsonObject) {
        parseJsonObject(jsonObject);
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_SPKEY, mAccountKey);
            jsonObject.put(KEY_ACCOUNT, mAccount.toJSONObject());
            jsonObject.put(KEY_GROUP_INDEX, mGroupIndex);
        } catch (JSONException e) {
            // On a JSONException the caller gets null rather than a partly filled object.
            jsonObject = null;
            e.printStackTrace();
        }

        return jsonObject;
    }
}
