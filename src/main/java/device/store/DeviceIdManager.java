/*
 * Keeps one device ID mirrored across several stores: encrypted files, system settings and shared
 * preferences. getDeviceId returns the cached ID, or else the first non-empty value found in list
 * order, and caches it. setDeviceId caches an ID and offers it to every source. A source's write
 * leaves an existing non-empty value alone unless its checkEquality flag is set and the values
 * differ. getDeviceId reads sources in list order, so the highest priority is consulted first only
 * after sortSources has run (shared preferences 4, settings 3, sdcard 2).
 */
package device.store;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.qihoo.sdk.qhdeviceid.QHDevice;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DeviceIdManager {
	/**
	 * List order decides which source getDeviceId reads first.
	 */
	public List<IdSource> source;
	/**
	 * Once set, this is returned without reading any source again, and the shown code never clears
	 * it.
	 */
	public String cachedId;

	public DeviceIdManager() {
		cachedId = null;
		source = new LinkedList<IdSource>();
	}

	/**
	 * Sorts the sources by descending priority.
	 */
	public void sortSources() {
		Collections.sort(source, new Comparator<IdSource>() {
			@Override
			public int compare(IdSource lhs, IdSource rhs) {
				// For priorities 4 and 2, compare(4, 2) returns 2 - 4 = -2, so 4 sorts first.
				return rhs.priority - lhs.priority;
			}
		});
	}

	public synchronized void addSource(IdSource src) {
		source.add(src);
	}

	public synchronized void setDeviceId(String id) {
		// Null or empty IDs are ignored, so neither the cache nor the stores are cleared.
		if(id != null && id.length() != 0) {
			cachedId = id;
			for(IdSource iter : source) {
				try {
					// A failing source is skipped so the rest are still written. The boolean that
					// write returns is not checked.
					iter.write(cachedId);
				} catch(Exception e) {
				}
			}
		}
	}

	public boolean isExpired(Context context, QHDevice.DataType type) {
		long now = System.currentTimeMillis();
		long lastTime = QHDevice.getPrefLong(context, "LastTime_" + type.name(), 0L);
		// Expired once at least four hours (14,400,000 ms) have passed since the stored LastTime_
		// stamp. A missing stamp defaults to 0, so it counts as expired.
		if(now - lastTime >= 4 * 60 * 60 * 1000L) {
			return true;
		}
		return false;
	}

	public synchronized String getDeviceId() {
		if(cachedId != null) {
			return cachedId;
		}
		for(IdSource iter : source) {
			try{
				String id = iter.read();
				// Empty reads and throwing sources are skipped, so a later source can still supply
				// the ID.
				if(TextUtils.isEmpty(id)) {
					continue;
				}
				cachedId = id;
				return id;
			} catch(Exception e) {
			}
		}
		// An empty string, not null, means no source had an ID. Nothing is cached in that case.
		return "";
	}

	/**
	 * Keyed by sourceName, so two sources with the same name leave only the later value. Empty
	 * reads map to "", and a source that throws gets no entry.
	 */
	public synchronized Map<String, String> getDeviceIds() {
		HashMap<String, String> hashMap0 = new HashMap<String, String>();
		for(IdSource iter : source) {
			try{
				String id = iter.read();
				if(TextUtils.isEmpty(id)) {
					hashMap0.put(iter.sourceName, "");
					continue;
				}
				hashMap0.put(iter.sourceName, id);
			} catch(Exception e) {
			}
		}
		return hashMap0;
	}

	/**
	 * When jsonKey is empty the whole file holds the ID. Otherwise the ID is one key in a JSON
	 * object stored in that file.
	 */
	public static class SdcardSource extends IdSource {
		public final String fileName;
		public final String jsonKey;

		public SdcardSource(boolean isStaticId, String filename, String jsonkey) {
			this.fileName = filename;
			this.jsonKey = jsonkey;
			checkEquality = isStaticId;
			priority = 2;
			sourceName = "sdcard";
		}

		@Override
		public String read() {
			try {
				String jsonValue;
				if(TextUtils.isEmpty(jsonKey)) {
					jsonValue = FileStore.readFile(fileName);
				} else {
					jsonValue = FileStore.getJsonValue(fileName, jsonKey);
				}
				value = jsonValue;
			} catch(Exception e) {
				// On failure the previous value field is left unchanged.
				return "";
			}
			return value;
		}

		@Override
		public boolean write(String id) {
			// Refreshes value so the overwrite check below compares against what is stored now.
			read();
			// An existing value is only replaced when checkEquality is set and it differs
			if(!TextUtils.isEmpty(value)) {
				if(!checkEquality || value.equals(id)) {
					return false;
				}
			}

			try {
				if(TextUtils.isEmpty(jsonKey)) {
					FileStore.writeFile(fileName, id);
				} else {
					FileStore.putJsonValue(fileName, jsonKey, id);
				}
				return true;
			} catch(Exception e) {
				return false;
			}
		}
	}

	/**
	 * value holds the result of the last read(), which each write uses to decide whether to
	 * overwrite. compareTo gives the same descending order as sortSources and returns 0 for any
	 * other type.
	 */
	public abstract static class IdSource implements Comparable {
		public int priority;
		public String sourceName;
		public String value;
		public Context context;
		public boolean checkEquality;

		public IdSource() {
			priority = 0;
			sourceName = null;
			value = null;
		}

		@Override
		public int compareTo(Object o) {
			if(o instanceof IdSource) {
				return ((IdSource)o).priority-this.priority;
			}
			return 0;
		}

		public abstract String read();

		public abstract boolean write(String id);
	}

	public static class SettingsSource extends IdSource {
		public final String settingName;

		public SettingsSource(Context context, boolean checkTag, String settingname) {
			this.checkEquality = checkTag;
			this.context = context;
			priority = 3;
			settingName = settingname;
			sourceName = "setting";
		}

		@Override
		public String read() {
			try {
				// If the lookup throws, value keeps its previous content and that is returned.
				value = Settings.System.getString(context.getContentResolver(), this.settingName);
			} catch(Exception e) {
			}
			return value;
		}

		@Override
		public boolean write(String value) {
			read();
			if(!TextUtils.isEmpty(this.value)) {
				if(!checkEquality || this.value.equals(value)) {
					return false;
				}
			}
			// Settings.System.putString throws a SecurityException without write-settings
			// permission. setDeviceId catches it.
			Settings.System.putString(context.getContentResolver(), this.settingName, value);
			return true;
		}
	}


	public static class SharedPrefSource extends IdSource {
		public final int prefMode;
		public final String key;

		public SharedPrefSource(Context context, boolean checkTag, String key) {
			checkEquality = checkTag;
			this.context = context;
			priority = 4;
			this.key = key;
			sourceName = "sharedpref";
			// API 23 and above use mode 0, Context.MODE_PRIVATE. Older releases pass 0x2.
			prefMode = Build.VERSION.SDK_INT >= 23 ? 0 : 0x2;
		}

		@Override
		public String read() {
			value = context.getSharedPreferences("QH_DeviceSDK", prefMode).getString(key, "");
			return value;
		}

		@Override
		public boolean write(String value) {
			read();
			// Writes only when nothing is stored, or when checkEquality is set and the stored
			// value differs. commit writes synchronously and reports success.
			if(TextUtils.isEmpty(this.value) || (checkEquality && !this.value.equals(value))) {
				if(context.getSharedPreferences("QH_DeviceSDK", prefMode).edit().putString(key, value).commit()) {
					return true;
				}
				return false;
			}
			return false;
		}
	}
}
