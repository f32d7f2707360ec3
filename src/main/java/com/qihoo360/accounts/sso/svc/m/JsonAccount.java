/*
 * Holds one stored account: the account object, the package names that reference it and at most 64
 * key/value user-data entries. It is built either from a stored JSON object, keeping only packages
 * still installed under the stored uid, or fresh for a single package, and buildJSON writes the
 * same shape back. User data sits in a priority queue ordered by entry timestamp, so the head is
 * the oldest entry and is evicted first once the cap is reached; writing or reading a key gives it
 * a new timestamp. Equality and hash depend only on the wrapped account.
 */
package com.qihoo360.accounts.sso.svc.m;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAccount {
    private static final String TAG = "ACCOUNT.JsonAccount";

    private QihooAccount account;
    private final ArrayList<String> packages;
    /**
     * Initial capacity only; the size cap is enforced by initUserData and addUserData.
     */
    private final PriorityBlockingQueue<UserDataEntry> mUserDataQueue = new PriorityBlockingQueue<>(64);
    private static final int MAX_USER_DATA_COUNT = 64;

    public JsonAccount(List<PackageInfo> ipkgs, JSONObject jo) {
        account = new QihooAccount(jo);
        initUserData(jo.optJSONArray("userdata"));
        final HashSet<String> s = new HashSet<>();
        final JSONArray packageJsons = jo.optJSONArray("packages");
        if (packageJsons != null) {
            for (int i = 0; i < packageJsons.length(); i++) {
                final JSONObject json = packageJsons.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                final String packageName = json.optString("pkg");
                final int uid = json.optInt("uid");
                // Entries with no package name, and all entries when no installed list is given,
                // are skipped; an account left with no packages is discarded by JsonStore.
                if (TextUtils.isEmpty(packageName) || ipkgs == null) {
                    continue;
                }
                // Keep only packages still installed under the stored uid
                for (PackageInfo info : ipkgs) {
                    if (packageName.equals(info.packageName)) {
                        ApplicationInfo appInfo = info.applicationInfo;
                        if (appInfo == null) {
                            continue;
                        }
                        if (appInfo.uid == uid) {
                            s.add(packageName);
                            break;
                        }
                    }
                }
            }
        }
        // The HashSet collapses duplicate package entries, and its iteration order decides the
        // list order.
        packages = new ArrayList<>();
        packages.addAll(s);
    }

    public JsonAccount(QihooAccount qihooAccount, String packageName) {
        account = qihooAccount;
        packages = new ArrayList<>();
        if (!TextUtils.isEmpty(packageName)) {
            packages.add(packageName);
        }
    }

    private JSONArray buildJSONObjectFromUserData(PriorityBlockingQueue<UserDataEntry> entrys) throws JSONException {
        final JSONArray ja = new JSONArray();
        if (entrys == null) {
            return ja;
        }

        for (UserDataEntry entry : entrys) {
            ja.put(entry.toJSONObject());
        }
        return ja;
    }

    private void initUserData(JSONArray array) {
        if (array == null) {
            return;
        }
        // Elements that are not JSON objects are skipped; after loading, the oldest entries are
        // polled until 64 remain, so 70 stored entries lose their 6 oldest.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                final UserDataEntry entry = new UserDataEntry(json);
                mUserDataQueue.offer(entry);
            } catch (JSONException e) {
            }
        }
        while (mUserDataQueue.size() > MAX_USER_DATA_COUNT) {
            mUserDataQueue.poll();
        }
    }

    public final void add(String packageName) {
        if (TextUtils.isEmpty(packageName) || lookup(packageName)) {
            return;
        }
        packages.add(packageName);
    }

    public void addUserData(String key, String value) {
        UserDataEntry entry = new UserDataEntry(key, value);
        // Entries compare equal by key, so an old value for the same key is removed first; if the
        // queue is still full the oldest entry goes, keeping the size at 64 or less.
        if (mUserDataQueue.contains(entry)) {
            mUserDataQueue.remove(entry);
        }
        if (mUserDataQueue.size() >= MAX_USER_DATA_COUNT) {
            mUserDataQueue.poll();
        }
        mUserDataQueue.offer(entry);
    }

    /**
     * Packages are written with their current uid, and a package missing from pkgs is left out, so
     * an uninstalled app loses its reference on the next load; a JSONException leaves the object
     * partly filled.
     */
    public final JSONObject buildJSON(List<PackageInfo> pkgs) {
        final JSONObject jo = account.toJSONObject();
        try {
            jo.put("userdata", buildJSONObjectFromUserData(mUserDataQueue));
            final JSONArray ja = new JSONArray();
            for (String packageName : packages) {
                for (PackageInfo info : pkgs) {
                    if (packageName.equals(info.packageName) && info.applicationInfo != null) {
                        final JSONObject x = new JSONObject();
                        x.put("pkg", packageName);
                        x.put("uid", info.applicationInfo.uid);
                        ja.put(x);
                    }
                }
            }
            jo.put("packages", ja);
        } catch (JSONException e) {
        }
        return jo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepting a bare account lets AccountsModel compare cached entries directly with
        // incoming accounts.
        if (o instanceof QihooAccount) {
            final QihooAccount acc = (QihooAccount) o;
            return account.equals(acc);
        }
        if (o instanceof JsonAccount) {
            final JsonAccount ja = (JsonAccount) o;
            return account.equals(ja.account);
        }
        return false;
    }

    public final QihooAccount getAccount() {
        return account;
    }

    public final int getPackages() {
        return packages.size();
    }

    public String getUserData(String key) {
        // Returns null for a null or unknown key.
        if (key == null) {
            return null;
        }
        UserDataEntry entry = null;

        for (UserDataEntry data : mUserDataQueue) {
            if (key.equals(data.mKey)) {
                entry = data;
                break;
            }
        }
        if (entry != null) {
            // Re-insert with a fresh timestamp so recently read entries are evicted last
            mUserDataQueue.remove(entry);
            entry.updateTimestamp();
            mUserDataQueue.offer(entry);
            return entry.mValue;
        }
        return null;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + account.hashCode();
        return result;

    }

    /**
     * An empty name never matches.
     */
    public final boolean lookup(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the first occurrence only; add never inserts a duplicate, so that is the only one.
     */
    public final boolean remove(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).equals(packageName)) {
                    packages.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Equality follows the new object, so AccountsModel calls this only after matching the entry
     * with an equal account.
     */
    public final void update(QihooAccount acc) {
        account = acc;
    }
}
