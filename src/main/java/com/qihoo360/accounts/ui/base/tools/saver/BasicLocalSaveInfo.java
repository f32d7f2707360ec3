package com.qihoo360.accounts.ui.base.tools.saver;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * One value kept in its own preferences file: subclasses name the key and turn the value into
 * the stored string and back.
 */
public abstract class BasicLocalSaveInfo<T> {

    private final SharedPreferences mPreferences;

    public BasicLocalSaveInfo(Context context, String fileName) {
        // The application context keeps the preferences from holding on to an activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public abstract String getSaveKey();

    public abstract String getSaveContent(T data);

    public abstract T convert(String content);

    public T getData() {
        String content = mPreferences.getString(getSaveKey(), "");
        // A missing key and an empty string both read back as null, and convert is never given "".
        return TextUtils.isEmpty(content) ? null : convert(content);
    }

    public void saveData(T data) {
        // Saving null stores "", which getData reads as null. The key stays, unlike with
        // clearData. apply() writes in the background.
        mPreferences.edit().putString(getSaveKey(), data == null ? "" : getSaveContent(data)).apply();
    }

    public void clearData() {
        mPreferences.edit().remove(getSaveKey()).apply();
    }
}
