/*
 * Keeps A/B test settings in a private SharedPreferences file chosen per app key. putValue maps
 * each value to a typed entry, and the getters read from the same file. Read each value with the
 * getter that matches how putValue stored it.
 */
package abtest.client2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class ABTestPrefs {
    static final String KEY_ABTEST_UPDATE_IS_COMPLETED = "KEY_ABTEST_UPDATE_IS_COMPLETED";
    static final String KEY_DISABLE_TEST_REFRESH = "disableTestRefresh";

    private static final String KEY_BASE_SHATERED_PREFERENCES = "abtest_base_sp_filename";
	@SuppressLint("InlinedApi")
	public static SharedPreferences getPrefs(final Context context, final String mAppKey) {
		String prefKey = KEY_BASE_SHATERED_PREFERENCES;
        if (!TextUtils.isEmpty(mAppKey)) {
            prefKey += mAppKey;
        }
        return com.qihoo.sdk.report.common.GlobalConfig.resolveContext(context).getSharedPreferences(
				prefKey,
				Context.MODE_PRIVATE);
	}
	

	/**
	 * Synchronized on the class, so writes to every per-key file are serialized; any error, such
	 * as a null context, is logged and swallowed.
	 */
	public synchronized static void putValue(Context context, String mAppKey, String key, Object value) {
        com.qihoo.sdk.report.abtest.ABTestLog.logDebug("ABTestSPUtil.put appkey: " + mAppKey + " key: "+ key + " value: " + value);
		try {
			SharedPreferences.Editor mSetting = getPrefs(context, mAppKey).edit();
			if (value == null) {
				// On an Android editor, a null value removes the key.
				mSetting.putString(key, null);
			} else if (value instanceof String) {
				mSetting.putString(key, (String)value);
			} else if (value instanceof Integer) {
				// Integers are stored as longs, so an Integer written here must be read back with
				// getLong.
				mSetting.putLong(key, (Integer)value);
			} else if (value instanceof Boolean) {
				mSetting.putBoolean(key, (Boolean)value);
			} else if (value instanceof Float) {
				mSetting.putFloat(key, (Float)value);
			} else if (value instanceof Long) {
				mSetting.putLong(key, (Long)value);
			} else {
				mSetting.putString(key, value.toString());
			}
			
			// apply updates the in-memory values at once and writes the file in the background.
			mSetting.apply();
		}
        catch (Throwable e) {
			com.qihoo.sdk.report.abtest.ABTestLog.logError("put", e);
		}
	}

	
	public static long getLong(final Context context, final String mAppKey, final String key, final long defV) {
		return getPrefs(context, mAppKey).getLong(key, defV);
	}
	
	public static String getString(final Context context, final String mAppKey, final String key, final String defV) {
		return getPrefs(context, mAppKey).getString(key, defV);
	}

    public static boolean getBoolean(final Context context, final String mAppKey, final String key, final boolean defV) {
        return getPrefs(context, mAppKey).getBoolean(key, defV);
    }

}
