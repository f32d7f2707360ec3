/*
 * Keeps accounts in one preference entry. load decrypts and parses the whole list, each change
 * edits it in memory, and save encrypts and writes it all back. The key comes from
 * CommonUtils.buildKey, so stored text decrypts only under the same key. A failed read yields an
 * empty or partial list instead of an error. Accounts are matched by mQID when added or removed.
 */
package com.qihoo360.accounts.base.common;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.base.utils.AESCrypt;
import com.qihoo360.accounts.base.utils.Base64;
import com.qihoo360.accounts.base.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps accounts in a preference file, as a JSON list AES-encrypted with the device key; an
 * account is stored once by its qid, the latest first.
 */
public class DefaultLocalAccounts implements ILocalAccountsCallback {

    private static final String KEY = "accounts";
    /**
     * Set it with setSpName before any read or write, because accounts already saved stay in the
     * file named before.
     */
    private String mSpName = "qihoo360_local_accounts";

    public void setSpName(String spName) {
        mSpName = spName;
    }

    @Override
    public QihooAccount[] getSavedAccounts(Context context) {
        List<QihooAccount> list = load(context);
        return list.toArray(new QihooAccount[list.size()]);
    }

    @Override
    public void addAccount(Context context, QihooAccount account) {
        List<QihooAccount> list = load(context);
        // Removing by qid first keeps one entry per account, so re-adding a stored account moves
        // it to index 0 with its new data.
        remove(list, account);
        list.add(0, account);
        save(context, list);
    }

    @Override
    public void removeAccount(Context context, QihooAccount account) {
        List<QihooAccount> list = load(context);
        remove(list, account);
        save(context, list);
    }

    @Override
    public boolean isAccountSaved(Context context, QihooAccount account) {
        // contains uses QihooAccount.equals, unlike remove, which compares only mQID.
        return load(context).contains(account);
    }

    private static void remove(List<QihooAccount> list, QihooAccount account) {
        // Walking from the end keeps the remaining indexes valid while entries are removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).mQID, account.mQID)) {
                list.remove(i);
            }
        }
    }

    private List<QihooAccount> load(Context context) {
        List<QihooAccount> list = new ArrayList<QihooAccount>();
        String text = context.getSharedPreferences(mSpName, Context.MODE_PRIVATE).getString(KEY, null);
        // A missing or empty entry gives an empty list. A decrypt or parse failure is caught and
        // returns the accounts read before it.
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        try {
            CommonUtils.buildKey(context);
            JSONArray array = new JSONArray(AESCrypt.decrypt(CommonUtils.sKey, Base64.decode(text, 3)));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                // Elements that are not JSON objects are skipped.
                if (json != null) {
                    list.add(new QihooAccount(json));
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    private void save(Context context, List<QihooAccount> list) {
        JSONArray array = new JSONArray();
        for (QihooAccount a : list) {
            array.put(a.toJSONObject());
        }
        try {
            CommonUtils.buildKey(context);
            // Uses the same Base64 flags as load so the stored text decodes back. apply writes the
            // preference asynchronously.
            String text = Base64.encodeToString(AESCrypt.encrypt(CommonUtils.sKey, array.toString()), 3);
            context.getSharedPreferences(mSpName, Context.MODE_PRIVATE).edit().putString(KEY, text).apply();
        } catch (Exception ignored) {
        }
    }
}
