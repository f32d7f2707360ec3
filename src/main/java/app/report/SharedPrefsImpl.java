/*
 * Implements SharedPreferences over a JSON file kept in the app cache directory, with one instance
 * per store name handed out by open. The constructor starts a background thread that parses the
 * file into the in-memory data map; every reader and edit() takes loadLock and blocks in
 * awaitLoaded until loadFile sets loaded and wakes them. An EditorImpl buffers changes in its own
 * pending map, and commit or apply merges them into the shared map under loadLock, rewrites the
 * whole file and tells registered listeners which keys changed.
 */
package app.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SharedPrefsImpl implements SharedPreferences {
    /**
     * Cache of open stores keyed by name, created lazily and guarded by instanceLock, so every
     * caller asking for the same name shares one instance, one data map and one loadLock.
     */
    public static Map<String, SharedPreferences> instances;
    public static final Object placeholder = new Object();
    public static final Object instanceLock = new Object();
    /**
     * Weak keys let a listener be dropped once nothing else refers to it, so callers must keep
     * their own reference for callbacks to continue.
     */
    public final WeakHashMap<OnSharedPreferenceChangeListener, Object> listeners;
    /**
     * Guards data, loaded, listeners and the file contents, and is also the monitor on which
     * readers wait for loading to finish.
     */
    public final Object loadLock;
    public volatile boolean loaded;
    public Map<String, Object> data;
    public File file;

    public static SharedPreferences open(Context context, String spName) {
        synchronized (instanceLock) {
            if (TextUtils.isEmpty(spName)) {
                spName = "qdas_sp_data";
            }
            if (instances == null) {
                instances = new HashMap<String, SharedPreferences>();
            }
            SharedPreferences preferences = instances.get(spName);
            if (preferences == null) {
                preferences = new SharedPrefsImpl(context, spName);
                instances.put(spName, preferences);
            }
            return preferences;
        }
    }
    
    public SharedPrefsImpl(final Context context, final String spName) {
        loaded = false;
        listeners = new WeakHashMap<OnSharedPreferenceChangeListener, Object>();
        loadLock = new Object();
        if (context == null) {
            return;
        }
        // For example, the name "settings" maps to cacheDir/qhcache/settings; the directory and
        // file are created by loadFile on first load.
        file = new File(context.getCacheDir() + File.separator + "qhcache"
                + File.separator + spName);
        loaded = false;
        data = null;
        synchronized (loadLock) {
            loaded = false;
        }
        // Loading runs off the calling thread so opening a store does not block on disk; callers
        // block later, when they first read or edit.
        new Thread("QHSharedPreferencesImpl-load") {
            public void run() {
                loadFile(SharedPrefsImpl.this);
            }
        }.start();
    }

    /**
     * Static and synchronized on the store's loadLock, so a concurrent reader waits for it, and
     * once loaded is true the method returns without reading again.
     */
    public static void loadFile(SharedPrefsImpl prefs) {
        FileInputStream input = null;
        synchronized (prefs.loadLock) {
            if (prefs.loaded) {
                return;
            }
            try {
                // Creating the directory and an empty file first means a fresh store reads as
                // empty content and ends with an empty map rather than failing.
                if (!prefs.file.getParentFile().exists()) {
                    prefs.file.getParentFile().mkdirs();
                }
                if (!prefs.file.exists()) {
                    prefs.file.createNewFile();
                }
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                input = new FileInputStream(prefs.file);
                byte[] buffer = new byte[1024];
                int i =0;
                while ((i = input.read(buffer)) > 0) {
                    output.write(buffer, 0, i);
                }
                buffer = output.toByteArray();
                output.close();
                // Decoded with the platform default charset, the same one getBytes() uses when
                // persist writes the file.
                String content = new String(buffer);
                String key = null;
                prefs.data = new HashMap<String, Object>();
                if (!TextUtils.isEmpty(content)) {
                    // Values come back as the JSON parser produces them, so each is mapped to the
                    // type the getters cast to.
                    JSONObject json = new JSONObject(content);
                    Iterator<String> iter = json.keys();
                    Object value = null;

                    while (iter.hasNext()) {
                        key = iter.next();
                        value = json.get(key);
                        if ((value instanceof String)) {
                            prefs.data.put(key, (String) value);
                        } else if ((value instanceof Integer)) {
                            prefs.data.put(key, (Integer)value);
                        } else if ((value instanceof Boolean)) {
                            prefs.data.put(key, (Boolean)value);
                        } else if ((value instanceof Float)) {
                            prefs.data.put(key, (Float)value);
                        } else if ((value instanceof Double)) {
                            // Floats are written as decimal numbers and read back as Double, so a
                            // stored 1.5f returns here as Double 1.5 and is narrowed to Float.
                            prefs.data.put(key, ((Double) value).floatValue());
                        } else if ((value instanceof JSONArray)) {
                            // JSONObject(map) in persist writes a Set as a JSON array, so arrays
                            // are rebuilt here as sets of strings for getStringSet.
                            JSONArray array = (JSONArray) value;
                            Set<String> set = new HashSet<String>();
                            for (int j = 0; j < array.length(); j++) {
                                set.add(array.getString(j));
                            }
                            prefs.data.put(key, set);
                        } else if ((value instanceof Long)) {
                            prefs.data.put(key, (Long)value);
                        } else {
                            prefs.data.put(key, (String)value);
                        }
                    }
                }
            } catch (Exception e) {
                CommonUtil.logException("QHSharedPreferencesImpl", "", e);
            } finally {
                CommonUtil.closeQuietly(input);
                // Set in finally and followed by notifyAll so waiting readers wake even when
                // reading or parsing failed.
                prefs.loaded = true;
                prefs.loadLock.notifyAll();
            }
        }
    }

    /**
     * Collects changes without touching the store; nothing is visible to readers or the file until
     * commit or apply.
     */
    public final class EditorImpl implements SharedPreferences.Editor {
        /**
         * Key to new value, to null, or to the editor itself as a removal marker.
         */
        private final Map<String, Object> pending;
        /**
         * Makes the next persist empty the whole map before pending changes are applied.
         */
        private boolean clearRequested;
        private final Object lock = new Object();
        
        public EditorImpl() {
            clearRequested = false;
            pending = new HashMap<String, Object>();
        }
        
        /**
         * Persists on the calling thread under loadLock, so later reads see the change and
         * successive applies are stored in order.
         */
        public void apply() {
            EditorImpl.this.persist(getData(SharedPrefsImpl.this));
        }
        
        /**
         * Works on the live shared map passed in, under loadLock, so readers never see a
         * half-applied edit.
         */
        public boolean persist(Map<String, Object> map) {
            FileOutputStream fs = null;
            synchronized (getLoadLock(SharedPrefsImpl.this)) {
                try {
                    // Clear runs first, so edit().clear().putInt("a", 1).commit() leaves just a;
                    // keys dropped by the clear alone are not reported to listeners.
                    if (clearRequested) {
                        if (!map.isEmpty()) {
                            map.clear();
                        }
                        clearRequested = false;
                    }
                    
                    Set<String> changed = new HashSet<String>();
                    for (Map.Entry<String, Object> entry : pending.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        // the editor itself marks a removed key
                        if (value != this && value != null) {
                            if (map.containsKey(key)) {
                                Object current = map.get(key);
                                // Unchanged values are not reported; e.g. putInt("n", 3) when n is
                                // already 3 adds nothing to changed, though the file is still
                                // rewritten.
                                if (current == null || !current.equals(value)) {
                                    map.put(key, value);
                                    changed.add(key);
                                }
                            } else {
                                map.put(key, value);
                                changed.add(key);
                            }
                        } else if (map.containsKey(key)) {
                            map.remove(key);
                            changed.add(key);
                        }
                    }
                    
                    // Emptied after merging so a reused editor does not apply the same changes
                    // twice.
                    pending.clear();
                    JSONObject json = new JSONObject(map);
                    
                    // false truncates the file, so it is replaced by the full current map rather
                    // than appended to.
                    fs = new FileOutputStream(getFile(SharedPrefsImpl.this), false);
                    fs.write(json.toString().getBytes());
                    fs.flush();
                    // Iterates over a copy because listeners run under loadLock on this thread,
                    // and the reentrant lock lets them unregister, which would otherwise change
                    // the map mid-iteration.
                    for (OnSharedPreferenceChangeListener listener
                            : new HashSet<OnSharedPreferenceChangeListener>(listeners.keySet())) {
                        for (String key : changed) {
                            listener.onSharedPreferenceChanged(SharedPrefsImpl.this, key);
                        }
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                } finally {
                    CommonUtil.closeQuietly(fs);
                }
            }
        }
        
        public SharedPreferences.Editor clear() {
            synchronized (lock) {
                clearRequested = true;
                return this;
            }
        }
        
        public boolean commit() {
            return persist(getData(SharedPrefsImpl.this));
        }
        
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            synchronized (lock) {
                pending.put(key, value);
                return this;
            }
        }
        
        public SharedPreferences.Editor putFloat(String key, float value) {
            synchronized (lock) {
                pending.put(key, value);
                return this;
            }
        }
        
        public SharedPreferences.Editor putInt(String key, int value) {
            synchronized (lock) {
                pending.put(key, value);
                return this;
            }
        }
        
        public SharedPreferences.Editor putLong(String key, long value) {
            synchronized (lock) {
                pending.put(key, value);
                return this;
            }
        }
        
        public SharedPreferences.Editor putString(String key, String value) {
            synchronized (lock) {
                pending.put(key, value);
                return this;
            }
        }
        
        public SharedPreferences.Editor putStringSet(String key, Set<String> value) {
            synchronized (lock) {
                // The set is copied so later changes by the caller do not alter the pending value.
                pending.put(key, value == null ? null : new HashSet(value));
                return this;
            }
        }
        
        public SharedPreferences.Editor remove(String key) {
            synchronized (lock) {
                pending.put(key, this);
                return this;
            }
        }
    }
    
    /**
     * Must be called while holding loadLock, since wait() needs that monitor; every caller here
     * does so. The loop re-checks loaded after each wake-up, and interrupts are ignored so the
     * wait continues.
     */
    public void awaitLoaded() {
        while (!loaded) {
            try {
                CommonUtil.logDebug("QHSharedPreferencesImpl", "is not loaded is waiting");
                loadLock.wait();
            } catch (InterruptedException e) {
            }
        }
    }
    
    public boolean contains(String key) {
        synchronized (loadLock) {
            awaitLoaded();
            return data.containsKey(key);
        }
    }
    
    public SharedPreferences.Editor edit() {
        // Waits for loading before creating the editor so that persist receives the loaded map
        // rather than the null data holds before loading.
        synchronized (loadLock) {
            awaitLoaded();
        }
        return new EditorImpl();
    }
    
    public Map<String, ?> getAll() {
        synchronized (loadLock) {
            awaitLoaded();
            // Returns a copy, so callers cannot change the store's map through it.
            return new HashMap<String, Object>(data);
        }
    }
    
    public boolean getBoolean(String key, boolean defVal) {
        synchronized (loadLock) {
            awaitLoaded();
            // A value stored under another type makes this cast throw ClassCastException rather
            // than return defVal; the same holds for the other typed getters.
            Boolean b = (Boolean) data.get(key);
            return b != null ? b : defVal;
        }
    }
    
    public float getFloat(String key, float defVal) {
        synchronized (loadLock) {
            awaitLoaded();
            Float f = (Float) data.get(key);
            return f != null ? f : defVal;
        }
    }
    
    public int getInt(String key, int defVal) {
        synchronized (loadLock) {
            awaitLoaded();
            Integer i = (Integer) data.get(key);
            return i != null ? i : defVal;
        }
    }
    
    public long getLong(String key, long defVal) {
        synchronized (loadLock) {
            awaitLoaded();
            Long l = null;
            // small values come back from JSON as Integer
            if ((data.get(key) instanceof Integer)) {
                l = new Long(((Integer) data.get(key)).intValue());
            } else {
                l = (Long) data.get(key);
            }
            return l != null ? l : defVal;
        }
    }
    
    public String getString(String key, String defVal) {
        synchronized (loadLock) {
            awaitLoaded();
            String s = (String) data.get(key);
            return s != null ? s : defVal;
        }
    }
    
    public Set<String> getStringSet(String key, Set<String> defVal) {
        synchronized (loadLock) {
            awaitLoaded();
            Set<String> s = (Set<String>) data.get(key);
            return s != null ? s : defVal;
        }
    }
    
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (loadLock) {
            // Registering the same listener twice keeps a single entry, so it is called once per
            // changed key.
            listeners.put(listener, placeholder);
        }
    }
    
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (loadLock) {
            listeners.remove(listener);
        }
    }

    public static Map getData(SharedPrefsImpl prefs) {
        return prefs.data;
    }

    public static Object getLoadLock(SharedPrefsImpl prefs) {
        return prefs.loadLock;
    }

    public static File getFile(SharedPrefsImpl prefs) {
        return prefs.file;
    }
}
