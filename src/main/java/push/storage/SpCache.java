/*
 * Wraps the private SharedPreferences file "push_share" with typed getters and a generic put, plus
 * an in-memory map held through a SoftReference. put skips the disk write when the cached value
 * equals the new one; otherwise it commits and records the value in the map. getStringCached reads
 * the map first and fills it from disk on a miss. The garbage collector may clear the
 * soft-referenced map at any time, after which lookups miss and putCached builds a new map. remove
 * and clearAll empty the whole map, not just one key.
 */
package push.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SpCache {
    /**
     * Null until the first putCached; its map may be collected under memory pressure.
     */
    public static SoftReference<Map<String,Object>> cache;

	/**
	 * The setter is chosen by the runtime type of arg. A type outside Boolean, String, Integer,
	 * Long and Float writes nothing, yet the empty edit is still committed and the value cached.
	 */
	public static <T> void put(Context ctx, String key, T arg){
		final SharedPreferences prefs = getPrefs(ctx);
		if(null == prefs) return;
		synchronized (SpCache.class) {
			// Only the cache is compared, not the file: put(ctx, "n", 5) twice commits once, as
			// long as the map survived in between.
			if(arg.equals(getCached(key))) return;
			final Editor editor = prefs.edit();
			if (arg instanceof Boolean) editor.putBoolean(key, (Boolean) arg);
			if (arg instanceof String) editor.putString(key, (String) arg);
			if (arg instanceof Integer) editor.putInt(key, (Integer) arg);
			if (arg instanceof Long) editor.putLong(key, (Long) arg);
			if (arg instanceof Float) editor.putFloat(key, (Float) arg);
			// commit writes synchronously inside the lock, so concurrent puts cannot interleave
			// the disk write and the cache update.
			editor.commit();
			putCached(key,arg);
		}
	}

    /**
     * Creates a new map when none exists yet or the soft reference was cleared, then stores obj.
     * put calls this under the class lock; getStringCached does not.
     */
    public static void putCached(String key, Object obj) {
        Map<String,Object> map;
        if(null == cache) {
            map = new HashMap<String, Object>();
            cache = new SoftReference<Map<String,Object>>(map);
        }else{
            map = cache.get();
            if(null == map){
                map = new HashMap<String, Object>();
                cache = new SoftReference<Map<String,Object>>(map);
            }
        }
        map.put(key, obj);
    }

	/**
	 * A null context gives false, because getPrefs then returns null.
	 */
	public static boolean contains(Context ctx, String key) {
		final SharedPreferences prefs = getPrefs(ctx);
		if(null == prefs) return false;
		return prefs.contains(key);
	}

	/**
	 * A null context returns defVal. A value of another type under this key makes
	 * SharedPreferences throw ClassCastException, which is not caught here.
	 */
	public static boolean getBoolean(Context ctx, String key, boolean defVal) {
		final SharedPreferences prefs = getPrefs(ctx);
		if(null == prefs) return defVal;
		return prefs.getBoolean(key, defVal);
	}

	public static int getInt(Context ctx, String key, int defVal) {
		final SharedPreferences prefs = getPrefs(ctx);
		if(null == prefs) return defVal;
		return prefs.getInt(key, defVal);
	}

	public static long getLong(Context ctx, String key, long defVal) {
		final SharedPreferences prefs = getPrefs(ctx);
		if(null == prefs) return defVal;
		return prefs.getLong(key, defVal);
	}

	public static float getFloat(Context ctx, String key, float defVal) {
		final SharedPreferences prefs = getPrefs(ctx);
		if(null == prefs) return defVal;
		return prefs.getFloat(key, defVal);
	}

	public static String getString(Context ctx, String key, String defVal) {
		final SharedPreferences prefs = getPrefs(ctx);
		if(null == prefs) return defVal;
		return prefs.getString(key, defVal);
	}

    /**
     * Returns null when the map was never made, was collected, or lacks the key, so a cached null
     * looks the same as a miss.
     */
    public static Object getCached(String key) {
        if(null != cache) {
            Map<String,Object> map = cache.get();
            if(null != map){
                return map.get(key);
            }
        }
        return null;
    }

    /**
     * Cached values are turned to text by concatenation: an Integer 5 gives "5". For an absent key
     * getValue returns null, which is cached, and the method returns the text "null", not a
     * default.
     */
    public static String getStringCached(Context ctx, String key, String defVal) {
        Object cached = getCached(key);
        if(null != cached)return ""+cached;
        Object obj = getValue(ctx,key,defVal);
        putCached(key, obj);
        return ""+obj;
    }

    /**
     * Empties the map but keeps the same map object.
     */
    public static void clearCache() {
        if(null != cache) {
            Map<String,Object> map = cache.get();
            if(null != map){
                map.clear();
            }
        }
    }

	/**
	 * Wipes the file synchronously, then drops every cached entry.
	 */
	public static void clearAll(Context ctx){
        final SharedPreferences prefs = getPrefs(ctx);
        final Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
        clearCache();
    }

	/**
	 * Clears the whole cache rather than only this key, so later cached reads go back to disk.
	 */
	public static void remove(Context ctx, String key) {
		final SharedPreferences prefs = getPrefs(ctx);
		if(null == prefs) return;
		final Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
		clearCache();
	}

	/**
	 * Returns null for a null context; every caller that null-checks relies on this.
	 */
	public static SharedPreferences getPrefs(Context ctx){
        if(null == ctx) return null;
		SharedPreferences sp = ctx.getSharedPreferences("push_share", Context.MODE_PRIVATE);
		return sp;
	}

	public static Map<String, ?> getAll(Context ctx) {
		return getPrefs(ctx).getAll();
	}

    // defVal names the stored value's type, e.g. "string" or "int"
    public static Object getValue(Context ctx, String key, String defVal) {
        // An absent key returns null before the type name is read, and an unknown type name also
        // gives null. "string_set" is read with getString, so a String must be stored under that
        // key.
        if(!contains(ctx,key)) return null;
        Object ret = null;
        String type = defVal;
        if(type.equalsIgnoreCase("string")){
            ret =  getString(ctx, key, null);
        }else if(type.equalsIgnoreCase("boolean")){
            ret =  getBoolean(ctx, key, false);
        }else if(type.equalsIgnoreCase("int")){
            ret =  getInt(ctx, key, 0);
        }else if(type.equalsIgnoreCase("long")){
            ret =  getLong(ctx, key, 0);
        }else if(type.equalsIgnoreCase("float")){
            ret =  getFloat(ctx, key, 0.0f);
        }else if(type.equalsIgnoreCase("string_set")){
            ret =  getString(ctx, key, null);
        }
        return ret;
    }
}
