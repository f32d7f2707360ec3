/*
 * Reads string values from the account preferences file and, for the "qt" key only, removes the
 * stored encoding before returning the value. getStringWithDefault reads the raw value. For a
 * non-empty "qt" value it checks a flag in the same file; when the flag is set it first removes an
 * extra layer keyed by the padded uid. It then removes the layer keyed by the signature key, both
 * through decryptValue. If any step fails, the stored entry is deleted and the default is
 * returned.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import app.storage.SharedPrefsProvider;
import app.util2.CryptoUtils;
import app.util2.Logger;
import app.util2.PrefsUtils;

public class AccountPrefs {

    private static final String ACCOUNT_SP_NAME = "account_share_preference";

    /**
     * 是否有某个key
     */
    public static boolean hasAccountKey(final Context context, final String key) {
        final SharedPreferences prefs = SharedPrefsProvider.getSharedPreferences(context, ACCOUNT_SP_NAME, Context.MODE_PRIVATE);
        return prefs.contains(key);
    }

    /**
     * 获取sp
     */
    public static String getStringValue(final Context context, final String key) {
        // An absent key yields the empty string.
        return getStringWithDefault(context, key, "");
    }

    public static String getStringWithDefault(final Context context, final String key, String defaultValue) {
        // Unlike hasAccountKey, this opens the file with multi-process mode as well.
        final SharedPreferences prefs = SharedPrefsProvider.getSharedPreferences(context, ACCOUNT_SP_NAME,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String value = prefs.getString(key, defaultValue);
        // Every key other than "qt", and an empty "qt", is returned exactly as read.
        if (key.equals("qt") && !TextUtils.isEmpty(value)) {
            try {

                boolean isEncrypt = PrefsUtils.getBoolean("account_share_preference", context, "KEY_IS_DOUBLE_ENCRYPT", false);
                // The layers come off in reverse order: the uid-keyed layer, when the flag says it
                // exists, is removed before the signature-keyed one.
                if (isEncrypt) {
                    final String uidKey = CryptoUtils.getUidPadded();
                    value = decryptValue(value, uidKey);
                }

                final String signatureKey = CryptoUtils.signatureKey;
                value = decryptValue(value, signatureKey);
            } catch (Exception e) {
                if (Logger.isDebug())
                    e.printStackTrace();
                // An entry that cannot be decoded is deleted, so later reads get the default
                // instead of failing again.
                prefs.edit().remove(key).apply();
                return defaultValue;
            } catch (Error error) {
                if (Logger.isDebug())
                    error.printStackTrace();
                prefs.edit().remove(key).apply();
                return defaultValue;
            }
        }
        return value;
    }

    public static String decryptValue(String value, String key) throws Exception {
        // Base64-decodes the stored text, passes the bytes and key to CryptoUtils.desDecrypt, and
        // builds the result with the platform default charset.
        byte[] valueBytes = Base64.decode(value, Base64.DEFAULT);
        value = new String(CryptoUtils.desDecrypt(valueBytes, key));
        return value;
    }
}
