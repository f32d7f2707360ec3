/*
 * Keeps the device's shared account list in memory as JsonAccount entries, each recording which
 * package names reference the account, and writes the whole list through JsonStore after every
 * change. The constructor loads the stored list and, only when it is empty, seeds it from the host
 * callback's saved accounts. Public methods are synchronized on the instance and call the private
 * *Locked helpers, which assume that lock is held. Each change ends with an ACCOUNTS_UPDATED
 * broadcast to every package in avaliableService, whose reason is 1 when an account is added, 2
 * when one is dropped, 3 when an existing one changes and 4 for user data.
 */
package com.qihoo360.accounts.sso.svc.m;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.base.common.ILocalAccountsCallback;
import com.qihoo360.accounts.sso.svc.QihooServiceController;

import java.util.ArrayList;
import java.util.List;

public class AccountsModel {
    /**
     * Package names that receive change broadcasts; while it is null or empty
     * sendAccountsChangedBroadcast sends nothing.
     */
    public static List<String> avaliableService;

    private static final String TAG = "ACCOUNT.AccountsModel";
    private final Context mContext;
    /**
     * Entries are matched through JsonAccount.equals, which compares only the wrapped account, so
     * insert and attach keep at most one entry per account.
     */
    private final ArrayList<JsonAccount> mAccounts = new ArrayList<>();

    public AccountsModel(Context context) {
        mContext = context;
        JsonStore.loadAccounts(mContext, mAccounts);
        if (mAccounts.size() <= 0) {
            QihooAccount[] saved = null;
            try {
                // Any Throwable from the host callback is swallowed and leaves saved null, so
                // construction carries on with an empty list.
                final ILocalAccountsCallback mCallback = QihooServiceController.sServiceHostCallback;
                if (mCallback != null) {
                    saved = mCallback.getSavedAccounts(context);
                }
            } catch (Throwable e) {
            }
            if (saved != null && saved.length > 0) {
                final String packageName = mContext.getPackageName();
                for (int i = 0; i < saved.length; i++) {
                    // Every seeded account is referenced by this app's own package; duplicates in
                    // the saved array collapse because insert skips accounts already cached.
                    insertAccountIntoCacheLocked(saved[i], packageName);
                }
                storeAccountsLocked();
            }
        }
    }

    /**
     * Returns null when no target package is given, which sendAccountsChangedBroadcast treats as
     * skip; the extras carry the reason code and the account hash, or 0 for a package-wide detach.
     */
    private final Intent generateIntent(int reason, int constants, String packages) {
        Intent intent = new Intent("com.qihoo360.accounts.action.ACCOUNTS_UPDATED");
        intent.putExtra("reason", reason);
        intent.putExtra("key_accounts_changed_account", constants);
        if (!TextUtils.isEmpty(packages)) {
            intent.setPackage(packages);
        } else {
            intent = null;
        }
        return intent;
    }

    private final void insertAccountIntoCacheLocked(QihooAccount account, String packageName) {
        // An account that is already cached is left as it is
        JsonAccount existing = null;
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            if (mAccounts.get(i).equals(account)) {
                existing = mAccounts.get(i);
                break;
            }
        }
        if (existing != null) {
            return;
        }
        // With an empty package name the new entry has no references, and JsonStore drops such
        // entries on the next load.
        existing = new JsonAccount(account, packageName);
        mAccounts.add(existing);
    }

    private final boolean lookupAccountCacheLocked(QihooAccount account) {
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            if (mAccounts.get(i).equals(account)) {
                return true;
            }
        }
        return false;
    }

    private final JsonAccount lookupAccountCacheLooked(QihooAccount account) {
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            final JsonAccount existing = mAccounts.get(i);
            if (existing.equals(account)) {
                return existing;
            }
        }
        return null;
    }

    /**
     * True only if the account is cached and packageName is one of its references; an empty name
     * never matches because JsonAccount.lookup rejects it.
     */
    private final boolean lookupAccountCacheLocked(QihooAccount account, String packageName) {
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            final JsonAccount existing = mAccounts.get(i);
            if (existing.equals(account) && existing.lookup(packageName)) {
                return true;
            }
        }
        return false;
    }

    private final boolean removeAccountFromCacheLocked(QihooAccount account) {
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            if (mAccounts.get(i).equals(account)) {
                mAccounts.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the entry once its last reference is gone, and returns true whenever the account is
     * found, even if packageName was not among its references.
     */
    private final boolean removeAccountRefFromCacheLocked(QihooAccount account, String packageName) {
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            final JsonAccount existing = mAccounts.get(i);
            if (existing.equals(account)) {
                existing.remove(packageName);
                if (existing.getPackages() <= 0) {
                    mAccounts.remove(i);
                }
                return true;
            }
        }
        return false;
    }

    private final boolean removeAccountRefFromCacheLocked(String packageName) {
        boolean found = false;
        JsonAccount account = null;
        // Walks backwards so removing index i does not shift entries still to be visited; any
        // entry left with no references is removed, including one that had none before the call.
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            account = mAccounts.get(i);
            if (account.remove(packageName)) {
                found = true;
            }
            if (account.getPackages() <= 0) {
                mAccounts.remove(i);
            }
        }
        return found;
    }

    /**
     * Touches the host backup only when a host callback is registered and it reports this account
     * as saved.
     */
    private void removeFromBackup(QihooAccount account) {
        final ILocalAccountsCallback mCallback = QihooServiceController.sServiceHostCallback;
        if (mCallback == null) {
            return;
        }
        if(mCallback.isAccountSaved(mContext, account)) {
            QihooServiceController.sServiceHostCallback.removeAccount(mContext, account);
        }
    }

    /**
     * Always returns true for a non-null account: a new account is cached with packageName and
     * sent as reason 1, while a known one takes the caller's account object, gains the reference,
     * refreshes the host backup and is sent as reason 3.
     */
    public synchronized boolean attachAccount(QihooAccount account, String packageName) {
        if (account == null) {
            return false;
        }
        boolean added = false;
        if (!lookupAccountCacheLocked(account)) {
            insertAccountIntoCacheLocked(account, packageName);
            added = true;
        } else {
            updateAccountFromCacheLocked(account, packageName);
            updateBackupAccount(account);
        }
        storeAccountsLocked();
        sendAccountsChangedBroadcast(added ? 1 : 3,
                account.hashCode());
        return true;
    }

    public synchronized boolean detachAccount(QihooAccount account, String packageName) {
        if (account == null) {
            return false;
        }
        if (!lookupAccountCacheLocked(account, packageName)) {
            return false;
        }
        final int sn = mAccounts.size();
        removeAccountRefFromCacheLocked(account, packageName);
        boolean deleted = false;
        // A shrinking list means the last reference went and the entry was dropped: with
        // references [a, b], detaching a keeps the size and sends reason 3, and then detaching b
        // shrinks it and sends reason 2.
        if (mAccounts.size() != sn) {
            deleted = true;
        }
        storeAccountsLocked();
        sendAccountsChangedBroadcast(deleted ? 2 : 3,
                account.hashCode());
        return true;
    }

    /**
     * Removes packageName from every account; the broadcast goes out only when some entry was
     * dropped, with hash 0 since several accounts may be involved.
     */
    public synchronized boolean detachAccount(String packageName) {
        final int sn = mAccounts.size();
        boolean found = removeAccountRefFromCacheLocked(packageName);
        boolean deleted = false;
        if (mAccounts.size() != sn) {
            deleted = true;
        }
        if (!found) {
            return false;
        }
        storeAccountsLocked();
        if (deleted) {
            sendAccountsChangedBroadcast(2, 0);
        }
        return true;
    }

    public synchronized QihooAccount[] getAccounts(String packageName) {
        // Builds new account objects from the cached ones in list order, each with mOwned telling
        // whether packageName references it; an empty list gives an empty array.
        QihooAccount[] accs = new QihooAccount[mAccounts.size()];
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            final JsonAccount account = mAccounts.get(i);
            final QihooAccount qa = new QihooAccount(account.getAccount());
            qa.mOwned = account.lookup(packageName);
            accs[i] = qa;
        }
        return accs;
    }

    public synchronized String getUserData(QihooAccount account, String key) {
        if (account == null) {
            return null;
        }
        // Reading refreshes the entry's timestamp inside JsonAccount, which changes eviction
        // order, but nothing is stored here.
        JsonAccount existing = lookupAccountCacheLooked(account);
        if (existing == null) {
            return null;
        }
        return existing.getUserData(key);
    }

    /**
     * Drops the account whatever packages reference it, also removes it from the host backup and
     * sends reason 2.
     */
    public synchronized boolean removeAccount(QihooAccount account) {
        if (account == null) {
            return false;
        }
        if (!lookupAccountCacheLocked(account)) {
            return false;
        }
        if (!removeAccountFromCacheLocked(account)) {
            return false;
        }
        storeAccountsLocked();
        removeFromBackup(account);
        sendAccountsChangedBroadcast(2, account.hashCode());
        return true;
    }

    /**
     * Ignored for accounts that are not cached; otherwise the entry replaces any value for the key
     * and reason 4 is sent.
     */
    public synchronized void setUserData(QihooAccount account, String key, String value) {
        if (account == null) {
            return;
        }
        JsonAccount existing = lookupAccountCacheLooked(account);
        if (existing == null) {
            return;
        }
        existing.addUserData(key, value);
        storeAccountsLocked();
        sendAccountsChangedBroadcast(4, account.hashCode());
    }

    private final void sendAccountsChangedBroadcast(int reason, final int constants) {
        if (avaliableService != null && avaliableService.size() > 0) {
            Intent intent;
            for (String packages : avaliableService) {
                intent = generateIntent(reason, constants, packages);
                if (intent != null) {
                    mContext.sendBroadcast(intent);
                }
            }
        }
    }

    private final void storeAccountsLocked() {
        JsonStore.storeAccounts(mContext, mAccounts);
    }

    private final boolean updateAccountFromCacheLocked(QihooAccount account, String packageName) {
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            final JsonAccount existing = mAccounts.get(i);
            if (existing.equals(account)) {
                // The caller's account object replaces the cached one while user data and
                // references are kept, and the reference is added only if absent.
                existing.update(account);
                existing.add(packageName);
                return true;
            }
        }
        return false;
    }

    /**
     * Calls addAccount only when the host already reports the account as saved, so accounts the
     * host never held are not added to it.
     */
    private void updateBackupAccount(QihooAccount account) {
        final ILocalAccountsCallback mCallback = QihooServiceController.sServiceHostCallback;
        if (mCallback == null) {
            return;
        }
        if(mCallback.isAccountSaved(mContext, account)) {
            QihooServiceController.sServiceHostCallback.addAccount(mContext, account);
        }
    }

}
