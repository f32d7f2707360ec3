/*
 * Keeps the country code of the last phone login as a plain string in its own preferences file,
 * stored and read back unchanged.
 */
package com.qihoo360.accounts.ui.base.tools.saver;

import android.content.Context;

/** The country code of the last phone login. */
public class LastLoginCountrySaver extends BasicLocalSaveInfo<String> {
    private static final String SAVE_FILE_NAME = "qihoo_accounts_last_login_country";
    private static final String SAVER_KEY = "country_code";

    public LastLoginCountrySaver(Context context) {
        super(context, SAVE_FILE_NAME);
    }

    @Override
    public String getSaveKey() {
        return SAVER_KEY;
    }

    @Override
    public String getSaveContent(String code) {
        // The code is stored as is; an empty code reads back as null through getData.
        return code;
    }

    @Override
    public String convert(String s) {
        return s;
    }
}
