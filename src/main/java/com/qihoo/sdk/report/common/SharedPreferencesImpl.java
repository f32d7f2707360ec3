/*
 * Implements SharedPreferences over a JSON file in a qhcache folder under the app cache directory,
 * with one shared instance per name. The constructor starts a thread that parses the file into the
 * in-memory map, then sets loaded and wakes any waiters. Every reader, and edit(), first blocks on
 * dataLock until that has happened. An EditorImpl collects changes privately, and persist merges
 * them into the live map under dataLock. It then rewrites the whole file from that map:
 * synchronously for commit, on a new thread for apply.
 */
package com.qihoo.sdk.report.common;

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

/**
 * 以 JSON 文件形式保存在缓存目录中的 SharedPreferences 实现
 */
public final class SharedPreferencesImpl implements SharedPreferences {
	/**
	 * Value stored for each listener key; only the key matters in the WeakHashMap.
	 */
	private static final Object presentMarker = new Object();

	// 用于保存所有的SharedPreferencesImpl，以便于复用
	private static Map<String, SharedPreferences> instances;
	/**
	 * Guards the lazily created instances map so that two callers asking for the same name share
	 * one object; this class never removes entries.
	 */
	private static final Object instancesLock = new Object();
	/**
	 * SharedPreferencesImpl数据保存
	 */
	private Map<String, Object> data;
	/**
	 * Guards data, loaded and listeners; awaitLoaded waits on this lock and loadFromFile notifies
	 * on it.
	 */
	private final Object dataLock = new Object();
	/**
	 * SharedPreferencesImpl数据保存路径
	 */
	private File file;
	/**
	 * 该值在文件被加载后响应初始化，所有的操作都应该判断loaded的状态
	 */
	private volatile boolean loaded = false;
	/**
	 * SharedPreferences 变化监听
	 */
	private final WeakHashMap<OnSharedPreferenceChangeListener, Object> listeners =
			new WeakHashMap<OnSharedPreferenceChangeListener, Object>();

	/**
	 * Description ：对外提供获取SharedPreferences的方法<br>
	 *
	 * @param context
	 * @param spName  为空时使用默认名称:qdas_sp_data
	 */
	public static SharedPreferences getInstance(Context context, String spName) {
		synchronized (instancesLock) {
			if (TextUtils.isEmpty(spName)) {// 如果传入参数为空，使用默认值
				spName = "qdas_sp_data";
			}
			if (instances == null) {
				instances = new HashMap<String, SharedPreferences>();
			}
			SharedPreferences instance = instances.get(spName);

			if (instance == null) {
				instance = new SharedPreferencesImpl(context, spName);
				instances.put(spName, instance);
			}
			return instance;
		}
	}

	/**
	 * Description ：SharedPreferencesImpl构造函数，在后台线程中加载文件<br>
	 *
	 * @param context
	 * @param spName
	 */
	private SharedPreferencesImpl(Context context, String spName) {
		if (context == null) {
			return;
		}
		// Example: spName "cfg" maps to <cacheDir>/qhcache/cfg; the folder and the file are
		// created during loading if they are missing.
		file = new File(
				context.getCacheDir() + File.separator + "qhcache" + File.separator + spName);
		data = null;
		loaded = false;
		synchronized (dataLock) {
			loaded = false;
		}
		// Loading runs off the caller's thread, so getInstance returns before the file is read and
		// the first read may block.
		Thread thread = new Thread("QHSharedPreferencesImpl-load") {
			@Override
			public void run() {
				loadFromFile(SharedPreferencesImpl.this);
			}
		};
		thread.start();
	}

	public final boolean contains(String key) {
		synchronized (dataLock) {
			awaitLoaded();
			return data.containsKey(key);
		}
	}

	public final Editor edit() {
		synchronized (dataLock) {
			awaitLoaded();
		}
		return new EditorImpl();
	}

	public final Map<String, ?> getAll() {
		synchronized (dataLock) {
			awaitLoaded();
			// Returns a copy, so callers can change the result without touching the stored map.
			return new HashMap<String, Object>(data);
		}
	}

	public final boolean getBoolean(String key, boolean defValue) {
		synchronized (dataLock) {
			awaitLoaded();
			// A stored value of another type throws ClassCastException instead of yielding
			// defValue.
			Boolean v = (Boolean) data.get(key);
			return v != null ? v : defValue;
		}
	}

	public final float getFloat(String key, float defValue) {
		synchronized (dataLock) {
			awaitLoaded();
			Float v = (Float) data.get(key);
			return v != null ? v : defValue;
		}
	}

	public final int getInt(String key, int defValue) {
		synchronized (dataLock) {
			awaitLoaded();
			Integer v = (Integer) data.get(key);
			return v != null ? v : defValue;
		}
	}

	public final long getLong(String key, long defValue) {
		synchronized (dataLock) {
			awaitLoaded();
			Long v = null;
			// JSON parsing gives small whole numbers back as Integer, so a long such as 5 saved
			// earlier reads back as an Integer and is widened here.
			if (data.get(key) instanceof Integer) {
				v = new Long((Integer) data.get(key));
			} else {
				v = (Long) data.get(key);
			}
			return v != null ? v : defValue;
		}
	}

	public final String getString(String key, String defValue) {
		synchronized (dataLock) {
			awaitLoaded();
			String v = (String) data.get(key);
			return v != null ? v : defValue;
		}
	}

	public final Set<String> getStringSet(String key, Set<String> defValues) {
		synchronized (dataLock) {
			awaitLoaded();
			Set<String> v = (Set<String>) data.get(key);
			// Returns the stored set itself, not a copy.
			return v != null ? v : defValues;
		}
	}

	public final void registerOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
		synchronized (dataLock) {
			// Keys are held weakly, so a listener with no other strong reference can drop out on
			// its own.
			listeners.put(listener, presentMarker);
		}
	}

	public final void unregisterOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
		synchronized (dataLock) {
			listeners.remove(listener);
		}
	}

	/**
	 * Callers hold dataLock, and wait releases it so the loader thread can enter; the loop
	 * re-checks loaded after each wake-up and ignores interrupts.
	 */
	private void awaitLoaded() {
		while (!loaded) {
			try {
				CommonUtil.logDebug("QHSharedPreferencesImpl", "is not loaded is waiting");
				dataLock.wait();
			} catch (InterruptedException x) {
			}
		}
	}

	/**
	 * Description ：加载DataMap<br>
	 *
	 * @param sharedPreferencesImpl
	 */
	private static void loadFromFile(SharedPreferencesImpl sharedPreferencesImpl) {
		synchronized (sharedPreferencesImpl.dataLock) {
			// Prevents a second load once loading has finished.
			if (sharedPreferencesImpl.loaded) {
				return;
			}

			FileInputStream in = null;
			try {
				if (!sharedPreferencesImpl.file.getParentFile().exists()) {
					sharedPreferencesImpl.file.getParentFile().mkdirs();
				}
				if (!sharedPreferencesImpl.file.exists()) {
					sharedPreferencesImpl.file.createNewFile();
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				in = new FileInputStream(sharedPreferencesImpl.file);
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = in.read(buffer)) > 0) {
					bytes.write(buffer, 0, len);
				}
				byte[] result = bytes.toByteArray();
				bytes.close();
				// Uses the platform default charset, as persist does when it calls getBytes.
				String data_json = new String(result);
				sharedPreferencesImpl.data = new HashMap<String, Object>();
				// An empty file, such as one just created above, leaves an empty map.
				if (!TextUtils.isEmpty(data_json)) {
					JSONObject jo_data = new JSONObject(data_json);
					for (Iterator iter = jo_data.keys(); iter.hasNext(); ) {
						String key = (String) iter.next();
						Object value = jo_data.get(key);
						if (value instanceof String) {
							sharedPreferencesImpl.data.put(key, (String) value);
						} else if (value instanceof Integer) {
							sharedPreferencesImpl.data.put(key, (Integer) value);
						} else if (value instanceof Boolean) {
							sharedPreferencesImpl.data.put(key, (Boolean) value);
						} else if (value instanceof Float) {
							sharedPreferencesImpl.data.put(key, (Float) value);
						} else if (value instanceof Long) {
							sharedPreferencesImpl.data.put(key, (Long) value);
						} else if (value instanceof Double) {
							// Saved floats are parsed back as Double.
							sharedPreferencesImpl.data.put(key, ((Double) value).floatValue());
						} else if (value instanceof JSONArray) {
							// Saved string sets are written as JSON arrays.
							JSONArray array = (JSONArray) value;
							Set<String> set = new HashSet<String>();
							for (int i = 0; i < array.length(); i++) {
								set.add(array.getString(i));
							}
							sharedPreferencesImpl.data.put(key, set);
						} else {
							// Any other JSON value, such as a nested object, fails this
							// cast and the exception stops the load early, leaving only the keys
							// read so far.
							sharedPreferencesImpl.data.put(key, (String) value);
						}
					}
				}
			} catch (Exception e) {
				CommonUtil.logError("QHSharedPreferencesImpl", "", e);
			} finally {
				CommonUtil.closeQuietly(in);
				// Set in finally so waiting readers are released even when reading or parsing
				// throws.
				sharedPreferencesImpl.loaded = true;
				sharedPreferencesImpl.dataLock.notifyAll();
			}
		}
	}

	/**
	 * SharedPreferencesImpl 编辑类
	 */
	public final class EditorImpl implements Editor {

		/**
		 * 用于保存即将操作的数据
		 */
		private final Map<String, Object> pendingChanges = new HashMap<String, Object>();
		/**
		 * 编辑操作锁
		 */
		private final Object editLock = new Object();
		/**
		 * 是否清除所有数据
		 */
		private boolean clearRequested = false;

		/**
		 * Only marks the request; persist empties the map before applying pending puts, so
		 * clear().putString(...) in one edit keeps the new value.
		 */
		public final Editor clear() {
			synchronized (editLock) {
				clearRequested = true;
				return this;
			}
		}

		public final boolean commit() {
			// Works on the outer instance's live map, so readers see the merged changes once
			// persist releases dataLock.
			return persist(data);
		}

		public final void apply() {
			//App的提交操作不需要等待提交完成，新开线程提交就好
			Thread thread = new Thread() {
				@Override
				public void run() {
					persist(data);
				}
			};
			thread.start();
		}

		public final Editor putBoolean(String key, boolean value) {
			synchronized (editLock) {
				pendingChanges.put(key, value);
				return this;
			}
		}

		public final Editor putFloat(String key, float value) {
			synchronized (editLock) {
				pendingChanges.put(key, value);
				return this;
			}
		}

		public final Editor putInt(String key, int value) {
			synchronized (editLock) {
				pendingChanges.put(key, value);
				return this;
			}
		}

		public final Editor putLong(String key, long value) {
			synchronized (editLock) {
				pendingChanges.put(key, value);
				return this;
			}
		}

		public final Editor putString(String key, String value) {
			synchronized (editLock) {
				pendingChanges.put(key, value);
				return this;
			}
		}

		public final Editor putStringSet(String key, Set<String> values) {
			synchronized (editLock) {
				// Copies the caller's set, so later changes to that set do not alter the pending
				// edit.
				pendingChanges.put(key, (values == null) ? null : new HashSet<String>(values));
				return this;
			}
		}

		public final Editor remove(String key) {
			synchronized (editLock) {
				// 以编辑器自身作为删除标记
				pendingChanges.put(key, this);
				return this;
			}
		}

		/**
		 * Description ：持久化累计的修改<br>
		 *
		 * @param map 当前数据
		 * @return 是否写入成功
		 */
		private boolean persist(Map<String, Object> map) {
			boolean result = false;
			synchronized (SharedPreferencesImpl.this.dataLock) {
				try {
					if (clearRequested) {
						if (!map.isEmpty()) {
							map.clear();
						}
						clearRequested = false;
					}

					for (Map.Entry<String, Object> entry : pendingChanges.entrySet()) {
						String k = entry.getKey();
						Object v = entry.getValue();
						// Both the editor marker from remove and a null value delete the key; a
						// key that is absent is left alone.
						if (v == this || v == null) {
							if (map.containsKey(k)) {
								map.remove(k);
							}
						} else {
							if (map.containsKey(k)) {
								Object existingValue = map.get(k);
								// Equal values are skipped in memory, but the whole file is still
								// rewritten below.
								if (existingValue != null && existingValue.equals(v)) {
									continue;
								}
							}
							map.put(k, v);
						}
					}
					// Cleared before the write, so the in-memory map already holds the changes
					// even when the write fails and false is returned.
					pendingChanges.clear();

					JSONObject jo_data = new JSONObject(map);
					// false truncates the file, so after a successful write it holds exactly the
					// current map.
					FileOutputStream out = new FileOutputStream(file, false);
					try {
						out.write(jo_data.toString().getBytes());
						out.flush();
					} catch (Exception ex) {
						return false;
					} finally {
						CommonUtil.closeQuietly(out);
					}
					result = true;
				} catch (Exception e) {
					// Failures while building the JSON or opening the file end here with false;
					// dataLock is released as the synchronized block exits.
					return result;
				}
			}
			return result;
		}
	}
}
