package push.storage;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.qihoo.qdas.QDasManager;

// Values are stored through the app's ".sdk.sp.helper" content provider; reads get the value back from getType.
public class ProviderPrefs {

	/**
	 * Application context shared by all methods; it is null until init runs, and every method
	 * dereferences it.
	 */
	public static Context context;

	public static void checkContext(){
		if (null == context){
		}
	}

	/**
	 * Keeps the application context rather than the one passed in, so the static field does not
	 * hold on to an Activity or Service.
	 */
	public static void init(Context context){
		ProviderPrefs.context = context.getApplicationContext();
	}

	/**
	 * Writes are synchronized on the class, so only one put of any type runs at a time; the
	 * getters are not synchronized.
	 */
	public static synchronized void putBoolean(String key, Boolean arg){
		checkContext();
		ContentProviderClient client = null;
		try {
			// The type segment must match the one the matching getter uses: putBoolean("a", true)
			// and getBoolean("a", false) both address .../boolean/a. The key is appended without
			// escaping.
			Uri uri = Uri.parse("content://" + context.getPackageName() +".sdk.sp.helper/boolean/" + key);
			// With an unstable client, a dying provider process makes the call throw instead of
			// taking this process down. A null client means no provider answers for that
			// authority, and the write is skipped without any report.
			client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
			if(client != null) {
				ContentValues values = new ContentValues();
				values.put("value", arg);
				// update serves as the write call; the provider decides how the "value" column is
				// kept for this path.
				client.update(uri, values, null, null);
			}
		} catch (Throwable e){
			// Catching Throwable reports and swallows every failure, so the caller gets no signal
			// that the value was not stored.
			QDasManager.onError(context, e, "");
		} finally {
			// Releasing in finally returns the client even when update throws.
			if (client != null)
				client.release();
		}
	}

	/**
	 * Same steps as putBoolean with the int path segment; a null Integer is sent as a null value.
	 */
	public static synchronized void putInt(String key, Integer arg){
		checkContext();
		ContentProviderClient client = null;
		try {
			Uri uri = Uri.parse("content://" + context.getPackageName() +".sdk.sp.helper/int/" + key);
			client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
			if(client != null) {
				ContentValues values = new ContentValues();
				values.put("value", arg);
				client.update(uri, values, null, null);
			}
		} catch (Throwable e){
			QDasManager.onError(context, e, "");
		} finally {
			if (client != null)
				client.release();
		}
	}

	public static synchronized void putLong(String key, Long arg){
		checkContext();
		ContentProviderClient client = null;
		try {
			Uri uri = Uri.parse("content://" + context.getPackageName() +".sdk.sp.helper/long/" + key);
			client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
			if(client != null) {
				ContentValues values = new ContentValues();
				values.put("value", arg);
				client.update(uri, values, null, null);
			}
		} catch (Throwable e){
			QDasManager.onError(context, e, "");
		} finally {
			if (client != null)
				client.release();
		}
	}

	public static synchronized void putString(String key, String arg){
		checkContext();
		ContentProviderClient client = null;
		try {
			Uri uri = Uri.parse("content://" + context.getPackageName() +".sdk.sp.helper/string/" + key);
			client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
			if(client != null) {
				ContentValues values = new ContentValues();
				values.put("value", arg);
				client.update(uri, values, null, null);
			}
		} catch (Throwable e){
			QDasManager.onError(context, e, "");
		} finally {
			if (client != null)
				client.release();
		}
	}

	/**
	 * getType is used as the read channel: the provider returns the stored value as the type
	 * string. A null result or the text "null" yields defVal. Otherwise Boolean.parseBoolean gives
	 * true only for "true" in any case, so any other text gives false rather than defVal.
	 */
	public static boolean getBoolean(String key, boolean defVal) {
		checkContext();
		ContentProviderClient client = null;
		try {
			Uri uri = Uri.parse("content://" + context.getPackageName() +".sdk.sp.helper/boolean/" + key);
			client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
			if (client != null) {
				String valueStr = client.getType(uri);
				if (valueStr == null || valueStr.equals("null")) return defVal;
				else return Boolean.parseBoolean(valueStr);
			}else {
				return defVal;
			}
		} catch (Throwable e){
			QDasManager.onError(context, e, "");
			return defVal;
		} finally {
			if (client != null)
				client.release();
		}
	}

	/**
	 * Integer.parseInt throws on text such as "1.5" or "abc"; the catch reports it and returns
	 * defVal.
	 */
	public static int getInt(String key, int defVal) {
		checkContext();
		ContentProviderClient client = null;
		try {
			Uri uri = Uri.parse("content://" + context.getPackageName() +".sdk.sp.helper/int/" + key);
			client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
			if (client != null) {
				String valueStr = client.getType(uri);
				if (valueStr == null || valueStr.equals("null")) return defVal;
				else return Integer.parseInt(valueStr);
			}else {
				return defVal;
			}
		} catch (Throwable e){
			QDasManager.onError(context, e, "");
			return defVal;
		} finally {
			if (client != null)
				client.release();
		}
	}

	/**
	 * Same fallback with Long.parseLong: a value beyond the long range or non-numeric text is
	 * reported and defVal returned.
	 */
	public static long getLong(String key, long defVal) {
		checkContext();
		ContentProviderClient client = null;
		try {
			Uri uri = Uri.parse("content://" + context.getPackageName() +".sdk.sp.helper/long/" + key);
			client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
			if (client != null) {
				String valueStr = client.getType(uri);
				if (valueStr == null || valueStr.equals("null")) return defVal;
				else return Long.parseLong(valueStr);
			}else {
				return defVal;
			}
		} catch (Throwable e){
			QDasManager.onError(context, e, "");
			return defVal;
		} finally {
			if (client != null)
				client.release();
		}
	}

	/**
	 * The text is returned as it is, so a stored string equal to "null" cannot be told apart from
	 * a missing value and yields defVal.
	 */
	public static String getString(String key, String defVal) {
		checkContext();
		ContentProviderClient client = null;
		try {
			Uri uri = Uri.parse("content://" + context.getPackageName() +".sdk.sp.helper/string/" + key);
			client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
			if (client != null) {
				String valueStr = client.getType(uri);
				if (valueStr == null || valueStr.equals("null")) return defVal;
				else return valueStr;
			}else {
				return defVal;
			}
		} catch (Throwable e){
			QDasManager.onError(context, e, "");
			return defVal;
		} finally {
			if (client != null)
				client.release();
		}
	}
}
