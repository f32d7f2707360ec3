/*
 * Stores one account object as encrypted JSON under a single key in its own preferences file.
 * saveAccount turns the account into JSON, encrypts it with AESCrypt using CommonUtils.sKey,
 * Base64-encodes it and commits it. loadAccount reverses those steps. Each method calls
 * CommonUtils.buildKey before touching sKey, so the shared key is ready before any encrypt or
 * decrypt.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.base.utils.AESCrypt;
import com.qihoo360.accounts.base.utils.Base64;
import com.qihoo360.accounts.base.utils.CommonUtils;

import java.security.GeneralSecurityException;
import java.util.Map;

import org.json.JSONObject;

public class AccountStorage {
    private static final String ACCOUNT_SP_FILE_NAME = "qihoo360_login_account";
    private static final String ACCOUNT_KEY = "login_account_id";

    public static QihooAccount loadAccount(Context context) {
        QihooAccount account = null;
        final SharedPreferences sharedPreferences = context.getSharedPreferences(
                ACCOUNT_SP_FILE_NAME, Context.MODE_PRIVATE);
        final Map<String, ?> map = sharedPreferences.getAll();
        if (map != null && sharedPreferences.contains(ACCOUNT_KEY)) {
            // The contains check above means the map has an entry for this key.
            String account_json = map.get(ACCOUNT_KEY).toString();
            if (!TextUtils.isEmpty(account_json)) {
                CommonUtils.buildKey(context);
                try {
                    // Decodes with the same flag value 3 that saveAccount uses for encoding, so
                    // the two match.
                    account_json = AESCrypt.decrypt(CommonUtils.sKey,
                            Base64.decode(account_json, 3));
                } catch (GeneralSecurityException securityException) {
                    securityException.printStackTrace();
                }
                if (!TextUtils.isEmpty(account_json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(account_json);
                        account = new QihooAccount(jsonObject);
                    } catch (Throwable t) {
                    }
                }
            }
            if (TextUtils.isEmpty(account_json)) {
            }
        }
        // Null when there is no entry, when the entry is empty, or when it does not parse into an
        // account.
        return account;
    }

    public static void saveAccount(Context context, QihooAccount account) {
        // A null account is ignored and any stored entry is left as it was.
        if (account == null)
            return;
        final JSONObject jsonObject = account.toJSONObject();
        if (jsonObject != null) {
            String result = jsonObject.toString();
            if (!TextUtils.isEmpty(result)) {
                CommonUtils.buildKey(context);
                try {
                    result = Base64.encodeToString(AESCrypt.encrypt(CommonUtils.sKey, result),
                            3);
                } catch (GeneralSecurityException securityException) {
                }
                if (!TextUtils.isEmpty(result)) {
                    // commit writes synchronously, so the entry has been written when saveAccount
                    // returns.
                    context.getSharedPreferences(ACCOUNT_SP_FILE_NAME,
                            Context.MODE_PRIVATE).edit().putString(ACCOUNT_KEY, result).commit();
                }
                if (TextUtils.isEmpty(result)) {
                }
            }
        }
    }
}
