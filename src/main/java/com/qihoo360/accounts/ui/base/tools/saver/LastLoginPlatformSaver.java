/*
 * Persists one string in local storage through BasicLocalSaveInfo, under the fixed file name and
 * key declared here; getSaveContent and convert both return their argument untouched, so the value
 * read back is the same string that was saved.
 */
package com.qihoo360.accounts.ui.base.tools.saver;

import android.content.Context;

/**
 * 保存上次登录方式的工具类
 */
public class LastLoginPlatformSaver extends BasicLocalSaveInfo<String> {
    // 其中登录的文件名字为#{SAVE_FILE_NAME}，其key为#{SAVER_KEY}
    public static final String SAVE_FILE_NAME = "b8c1d9da264643206fbf9e400330bf";
    private static final String SAVER_KEY = "c2qa0v26oe2fa1oq4vzisx7xw";

    public LastLoginPlatformSaver(Context context) {
        super(context, SAVE_FILE_NAME);
    }

    @Deprecated
    public String getLoginTypes() {
        return getData();
    }

    @Override
    public String getSaveKey() {
        return SAVER_KEY;
    }

    @Override
    public String getSaveContent(String type) {
        return type;
    }

    @Override
    public String convert(String s) {
        return s;
    }
}
