/*
 * Keeps one JSONObject in memory and mirrors it to a per-app-key file inside the data directory.
 * Each put rewrites the whole object to the file, and reads use the in-memory copy. In debug mode,
 * contains reloads from the file first and handleError rethrows errors.
 */
package app.report2;

import android.content.Context;

import app.net.support.CommonUtil;
import app.net.support.FileStore;
import app.net.support.GlobalConfig;

import java.io.File;
import java.io.RandomAccessFile;

import org.json.JSONObject;

/**
 * 对JSONObject缓存，用于持久化存储
 */
public final class JsonPersister {
    /**
     * Built during class initialization, before debug has been assigned, so its constructor runs
     * load with debug at its default of false.
     */
    public static JsonPersister instance = new JsonPersister();
    public static boolean debug;

    public static JsonPersister getInstance() {
        return instance;
    }

    public File file;
    public String filePath;
    public JSONObject data;

    public JsonPersister() {
        // 从文件加载已保存的数据
        load(debug);
        if (data == null) {
            data = new JSONObject();
        }
    }

    /**
     * Outside debug, errors are only logged and each caller falls back to its own default, such as
     * null or this.
     */
    public static void handleError(Throwable e) {
        CommonUtil.logException("QHA_JSON_PERSISTER", "", e);
        if (debug) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the complete object with writeUTF at the start of the file. An encoding longer than
     * 65535 bytes throws, and the error goes to handleError while the in-memory value is kept.
     */
    public final JsonPersister put(String key, Object value) {
        if (data == null) {
            data = new JSONObject();
        }
        RandomAccessFile raf;
        try {
            data.put(key, value);
            if (data == null) {
                return this;
            }
            raf = openFile();
            if (raf == null) {
                return this;
            }
            try {
                raf.writeUTF(data.toString());
            } catch (Throwable e) {
                handleError(e);
            } finally {
                try {
                    raf.close();
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
            handleError(e);
        }
        return this;
    }

    /**
     * In debug mode, every lookup first reloads the file, so changes written by another instance
     * show up.
     */
    public final boolean contains(String key) {
        if (debug) {
            load(debug);
        }
        return data != null && data.has(key);
    }

    /**
     * Returns null when the key is missing or its value cannot be read as the requested type.
     */
    public final String getString(String key) {
        if (!contains(key)) {
            return null;
        }
        try {
            return data.getString(key);
        } catch (Throwable e) {
            handleError(e);
        }
        return null;
    }

    public final Long getLong(String key) {
        if (!contains(key)) {
            return null;
        }
        try {
            return data.getLong(key);
        } catch (Throwable e) {
            handleError(e);
        }
        return null;
    }

    /**
     * A zero-length file keeps the in-memory data. An unparsable file is logged and also keeps it.
     * An empty string resets data only when resetDataIfEmpty is true. data is never left null.
     */
    public final void load(boolean resetDataIfEmpty) {
        RandomAccessFile raf = openFile();
        if (raf == null) {
            return;
        }
        String json = null;
        try {
            if (raf.length() <= 0) {
                // 空文件时保留内存中的数据
                return;
            }
            json = raf.readUTF();
        } catch (Throwable e) {
            handleError(e);
        } finally {
            try {
                raf.close();
            } catch (Throwable e) {
            }
        }
        if (json != null && json.length() > 0) {
            try {
                data = new JSONObject(json);
            } catch (Throwable e) {
                handleError(e);
            }
        } else if (resetDataIfEmpty) {
            data = null;
        }
        if (data == null) {
            data = new JSONObject();
        }
    }

    /**
     * The path is built once, from the app context and app key. If either is null, no path is
     * built, a later call tries again, and this call returns null.
     */
    public final RandomAccessFile openFile() {
        if (filePath == null) {
            Context context = GlobalConfig.getAppContext();
            String qhid = CommonUtil.readAppKey(context);
            if (context != null && qhid != null) {
                String dir = FileStore.getDataDir(context);
                filePath = dir + "QHA_JSON_PERSISTER_" + qhid;
            }
        }

        if (filePath == null) {
            return null;
        }

        try {
            if (file == null) {
                file = new File(filePath);
            }
            // 确保父目录存在
            file.getParentFile().mkdirs();
            // "rws" writes content and metadata through to storage on each update.
            return new RandomAccessFile(file, "rws");
        } catch (Throwable e) {
            handleError(e);
            return null;
        }
    }
}
