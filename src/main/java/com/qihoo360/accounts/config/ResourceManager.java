package com.qihoo360.accounts.config;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.config.uitls.io.IOUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The app's style for the accounts SDK: an assets folder holding style.json (resource name ->
 * {"type", "value"}), strings_LANG.json (string name -> text) and images. Without a folder the
 * SDK's own resources are used.
 */
public class ResourceManager {

    private static ResourceManager sImpl;

    private final Context mContext;
    private final String mPath;

    private ResourceManager(Context context, String path) {
        // The application context keeps the static instance from holding on to an Activity.
        mContext = context.getApplicationContext();
        mPath = path;
    }

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, String resourcePath) {
        // Each init replaces the previous instance and reloads both the style and the strings.
        sImpl = new ResourceManager(context, resourcePath);
        StyleResourceManager.getImpl().load(sImpl.readJson("style.json"));
        sImpl.updateLanguage();
    }

    public static ResourceManager getImpl() {
        return sImpl;
    }

    /**
     * Reloads the strings for the current language.
     */
    public void updateLanguage() {
        // Only the language code counts: zh_CN and zh_TW both read strings_zh.json. A missing file
        // clears the strings.
        StringResourceManager.getInstance().load(readJson("strings_" + Locale.getDefault().getLanguage() + ".json"));
    }

    /**
     * A file of the style folder, or null when there is none.
     */
    public InputStream getInputStream(String name) {
        // A null or empty path means no style folder, so every lookup falls back to the SDK's
        // resources.
        if (TextUtils.isEmpty(mPath)) {
            return null;
        }
        try {
            // The caller must close the returned stream.
            return mContext.getAssets().open(mPath + "/" + name);
        } catch (IOException e) {
            return null;
        }
    }

    private JSONObject readJson(String name) {
        InputStream in = getInputStream(name);
        if (in == null) {
            return null;
        }
        try {
            return new JSONObject(new String(IOUtils.toByteArray(in), "UTF-8"));
        } catch (Exception e) {
            // An unreadable or malformed file counts as absent.
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
