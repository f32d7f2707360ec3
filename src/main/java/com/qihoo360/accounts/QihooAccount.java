/*
 * Holds one account's login name, qid, Q and T cookies, ownership flag and a JSON object of
 * profile values, and moves the account around as JSON. toJSONObject writes the six members under
 * fixed keys, the JSONObject constructor reads the same keys back, and the Parcelable code sends
 * that JSON as one string. Identity is the qid alone, while compareIfNeedUpdate looks at the
 * cookies, name and profile values to decide whether a stored copy is out of date.
 */
package com.qihoo360.accounts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stored account: its login name, qid, the Q and T cookies, whether this app owns it, and its
 * profile values.
 */
public class QihooAccount implements Parcelable {

    public String mAccount;
    public final String mQID;
    public String mQ;
    public String mT;
    public boolean mOwned;
    private final JSONObject mAttrs;

    public QihooAccount(String account, String qid, String q, String t, boolean owned, JSONObject attrs) {
        mAccount = account;
        mQID = qid;
        mQ = q;
        mT = t;
        mOwned = owned;
        // A null attrs becomes an empty object, so the profile getters never see null and fall
        // back to their empty or zero defaults.
        mAttrs = attrs != null ? attrs : new JSONObject();
    }

    public QihooAccount(QihooAccount other) {
        // The profile values are copied through their JSON text, so changes to one account's
        // profile object do not reach the copy.
        this(other.mAccount, other.mQID, other.mQ, other.mT, other.mOwned, copy(other.mAttrs));
    }

    public QihooAccount(JSONObject json) {
        // Missing keys read as empty strings and false, and a missing attrs object as an empty
        // profile.
        this(json.optString("account"), json.optString("qid"), json.optString("q"),
                json.optString("t"), json.optBoolean("owned"), json.optJSONObject("attrs"));
    }

    private static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            // Text that cannot be parsed back gives an empty profile instead of an error.
            return new JSONObject();
        }
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("account", mAccount);
            json.put("qid", mQID);
            json.put("q", mQ);
            json.put("t", mT);
            json.put("owned", mOwned);
            json.put("attrs", mAttrs);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getNickName() {
        return mAttrs.optString("nickname");
    }

    public String getAvatorUrl() {
        return mAttrs.optString("head_pic");
    }

    public String getSecMobile() {
        return mAttrs.optString("secmobile");
    }

    /**
     * How the account logged in: 1 secure mobile, 2 email, 3 username, 0 otherwise.
     */
    public int getLoginType() {
        return mAttrs.optInt("login_type");
    }

    /**
     * True for an account whose name the server made up ("360U" and digits).
     */
    public boolean accountValueIsDefault() {
        // The whole name must match: "360U12345" is true, while "360U" and "a360U1" are false, and
        // a null name is false.
        return mAccount != null && mAccount.matches("360U\\d+");
    }

    public String getPlatform() {
        String platform = mAttrs.optString("platform");
        // An absent or empty platform value reads as "default_360".
        return TextUtils.isEmpty(platform) ? "default_360" : platform;
    }

    /**
     * True when the other copy of this account carries other cookies or profile values.
     */
    public boolean compareIfNeedUpdate(QihooAccount other) {
        if (other == null) {
            return false;
        }
        // Profile values are compared through their JSON text; the qid and the ownership flag are
        // not compared.
        return !TextUtils.equals(mQ, other.mQ) || !TextUtils.equals(mT, other.mT)
                || !TextUtils.equals(mAccount, other.mAccount)
                || !TextUtils.equals(mAttrs.toString(), other.mAttrs.toString());
    }

    @Override
    public boolean equals(Object o) {
        // Two accounts with the same qid are equal whatever their cookies or profile, and hashCode
        // uses the qid alone so the two agree.
        return o instanceof QihooAccount && TextUtils.equals(mQID, ((QihooAccount) o).mQID);
    }

    @Override
    public int hashCode() {
        return mQID == null ? 0 : mQID.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJSONObject().toString());
    }

    public static final Creator<QihooAccount> CREATOR = new Creator<QihooAccount>() {
        @Override
        public QihooAccount createFromParcel(Parcel source) {
            try {
                // Reads back the single JSON string that writeToParcel wrote; text that cannot be
                // parsed yields a null entry.
                return new QihooAccount(new JSONObject(source.readString()));
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public QihooAccount[] newArray(int size) {
            return new QihooAccount[size];
        }
    };
}
