/*
 * A content provider whose call method is its only working entry point. A caller sends a method
 * name and a Bundle that names a preference file and key, and the provider reads or writes that
 * file in its own process and returns the result under K_RETURN_VALUE. It handles four methods:
 * get, put a map, clear a file, and a bulk read of longs from the default store. onCreate keeps
 * the provider's context in a static holder.
 */
package com.qihoo.sdk.report.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The provider through which every process of the app reads and writes the SDK's shared
 * preference files (SPUtil's calls), so that they all see one store.
 */
public final class MultiprocessSharedPreferences extends ContentProvider {
    public static final ContextHolder contextHolder = new ContextHolder();

    /**
     * The authority is the package name plus a fixed suffix, so each app that includes the SDK
     * gets its own provider.
     */
    public static String getSPProviderAUTHORIT(Context context) {
        return context.getPackageName() + ".QHStatAgent.MultiprocessSharedPreferences";
    }

    @Override
    public boolean onCreate() {
        // Only the first context is kept, and a holder that is already set is not overwritten.
        if (contextHolder.context == null) {
            contextHolder.setContext(getContext());
        }
        return true;
    }

    private SharedPreferences prefs(String name) {
        return getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        // Without extras there is no file name, so an empty Bundle is returned.
        if (extras == null) {
            return result;
        }
        String name = extras.getString("K_SP_FILE_NAME");
        if ("SP_GET_M".equals(method)) {
            Object value = prefs(name).getAll().get(extras.getString("K_SP_KEY"));
            // Type 2 asks for a long: a stored number of any width is widened, and anything else
            // falls back to the caller's default long. Any other type gets the value's string
            // form, or the default string when the key is absent.
            if (extras.getInt("K_SP_VALUE_TYPE") == 2) {
                result.putLong("K_RETURN_VALUE", value instanceof Number ? ((Number) value).longValue() : extras.getLong("K_DEF_VALUE"));
            } else {
                result.putString("K_RETURN_VALUE", value == null ? extras.getString("K_DEF_VALUE") : value.toString());
            }
        } else if ("SP_PUT_M".equals(method)) {
            // The values arrive as a Serializable HashMap. A Long is stored as a long and null
            // removes the key. Anything else is stored as its string, so an Integer or a Boolean
            // becomes a string here, unlike in DefaultPrefs.setValue.
            HashMap<String, Object> map = (HashMap<String, Object>) extras.getSerializable("K_SP_VALUE");
            SharedPreferences.Editor editor = prefs(name).edit();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Long) {
                    editor.putLong(entry.getKey(), (Long) value);
                } else if (value == null) {
                    editor.remove(entry.getKey());
                } else {
                    editor.putString(entry.getKey(), value.toString());
                }
            }
            // commit writes the file before returning, so its success flag is sent back to the
            // caller.
            result.putBoolean("K_RETURN_VALUE", editor.commit());
        } else if ("SP_CLEAR_M".equals(method)) {
            result.putBoolean("K_RETURN_VALUE", prefs(name).edit().clear().commit());
        } else if ("GET_EVENT_SP_VALUES".equals(method)) {
            // Each requested key is read from the default store as a long. DefaultPrefs.getValue
            // uses the long in the defaults bundle when the stored value is missing or is not a
            // number.
            Bundle defaults = extras.getBundle("default");
            for (String key : defaults.keySet()) {
                result.putLong(key, DefaultPrefs.getValue(null, getContext(), key, defaults.getLong(key)));
            }
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    public static final class ContextHolder {
        public Context context;

        public void setContext(Context context) {
            this.context = context;
        }
    }
}
