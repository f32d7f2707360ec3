/*
 * Keeps a small key-value JSON object in memory and mirrors it to one file per app key, so values
 * survive restarts. Each put rewrites the whole object with writeUTF, and load reads it back with
 * readUTF, so both sides share the two-byte length prefix format. openFile builds the path lazily
 * and returns a fresh handle each time, which every caller closes. Errors go through logError,
 * which in debug mode rethrows them instead of swallowing them.
 */
package app.report.storage;

import android.content.Context;

import app.report.FileUtil;
import app.report.GlobalConfig;
import app.report.CommonUtil;

import java.io.File;
import java.io.RandomAccessFile;

import org.json.JSONObject;

public final class JsonPersister {
    /**
     * When true, containsKey reloads the file before every lookup and logError turns each logged
     * failure into a RuntimeException.
     */
    public static boolean debug = false;
    /**
     * Built during class initialization after debug has been assigned false, so the shared
     * instance's first load never clears data.
     */
    public static JsonPersister instance = new JsonPersister();
    public String cachePath;
    public File cacheFile;
    public JSONObject data;

    public JsonPersister() {
        load(debug);
        if (data == null) {
            data = new JSONObject();
        }
    }

    public static JsonPersister getInstance() {
        return instance;
    }


    public final JsonPersister put(String key, Object value) {
        if (data == null) {
            data = new JSONObject();
        }
        try {
            data.put(key, value);
            if (data == null) {
                return this;
            }
            RandomAccessFile raf = openFile();
            if (raf == null) {
                return this;
            }
            try {
                // Writes from offset zero of a freshly opened file without truncating it; a
                // shorter text leaves old bytes behind, but readUTF stops at the new length
                // prefix. Text over 65535 encoded bytes makes writeUTF throw, which is only logged
                // here.
                raf.writeUTF(data.toString());
            } catch (Throwable e) {
                try {
                    logError(e);
                } catch (Throwable logFailure) {
                    // If logging itself throws, as in debug mode, the file is closed before the
                    // error reaches the outer handler.
                    try {
                        raf.close();
                    } catch (Throwable unused) {
                    }
                    throw logFailure;
                }
            }
            try {
                raf.close();
                return this;
            } catch (Throwable e) {
                return this;
            }
        } catch (Throwable ex) {
            logError(ex);
        }

        return this;
    }

    public final boolean containsKey(String key) {
        if (debug) {
            load(debug);
        }
        return data != null && data.has(key);
    }

    public final String getString(String key) {
        if (!containsKey(key)) {
            return null;
        }
        try {
            return data.getString(key);
        } catch (Throwable e) {
            logError(e);
            return null;
        }
    }


    public final Long getLong(String key) {
        if (!containsKey(key)) {
            return null;
        }
        try {
            return data.getLong(key);
        } catch (Throwable e) {
            logError(e);
            return null;
        }
    }

    /**
     * Replaces data with the file contents; a missing path or unparsable JSON keeps the current
     * data. When the read fails and clearIfEmpty is true, data is reset to an empty object.
     */
    public final void load(boolean clearIfEmpty) {
        RandomAccessFile raf = null;
        raf = openFile();
        if (raf == null) {
            return;
        }
        String cache = null;
        try {
            // an empty file leaves the loaded data untouched
            if (raf.length() <= 0) {
                try {
                    raf.close();
                } catch (Throwable unused) {
                }
                return;
            }
            cache = raf.readUTF();
            try {
                raf.close();
            } catch (Throwable unused) {
            }
        } catch (Throwable e) {
            try {
                logError(e);
            } finally {
                try {
                    raf.close();
                } catch (Throwable unused) {
                }
            }
        }
        if (cache != null && cache.length() > 0) {
            try {
                data = new JSONObject(cache);
            } catch (Throwable e) {
                logError(e);
            }
        } else if (clearIfEmpty) {
            data = null;
        }
        if (data == null) {
            data = new JSONObject();
        }
    }

    /**
     * Returns a new handle in rws mode, so each write is synced to storage, or null while the app
     * context or app key is unavailable; the path is retried on the next call until both exist.
     */
    public final RandomAccessFile openFile() {
        if (cachePath == null) {
            Context ctx = GlobalConfig.getAppContext();
            String appkey = CommonUtil.getOrInitAppKey(ctx);
            if (ctx != null && appkey != null) {
                cachePath = FileUtil.getDirPath(ctx) + "QHA_JSON_PERSISTER_" + appkey;
            }
        }
        if (cachePath == null) {
            return null;
        }
        try {
            if (cacheFile == null) {
                cacheFile = new File(cachePath);
            }
            cacheFile.getParentFile().mkdirs();
            return new RandomAccessFile(cacheFile, "rws");
        } catch (Throwable e) {
            logError(e);
            return null;
        }
    }

    public static void logError(Throwable e) {
        CommonUtil.logException("QHA_JSON_PERSISTER", "", e);
        if (debug) {
            throw new RuntimeException(e);
        }
    }


}
