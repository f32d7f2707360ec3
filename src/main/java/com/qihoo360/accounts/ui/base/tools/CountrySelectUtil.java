/*
 * Stores and restores the chosen country (name, dialing code and number pattern) and a separate
 * counties string in one private SharedPreferences file. When nothing is stored it falls back to a
 * default country built from a name resource, "+86" and a 5–15 digit pattern. Clearing rewrites
 * the default through saveSharedprefrencesCountry rather than removing keys. initLanguage
 * separately pushes a language string from resources into ClientAuthKey.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;

public class CountrySelectUtil {
    public static final String DEFAULT_COUNTRY_CODE = "+86";
    /**
     * Optional whitespace then 5 to 15 digits, e.g. " 12345" matches but "1234" does not; the
     * default pattern is the same expression.
     */
    public static final String UNKNOW_COUNTRY_PATTERN = "\\s*[0-9]{5,15}";  //未知国家，就检测数字位数
    public static final String DEFAULT_COUNTRY_PATTERN = "\\s*[0-9]{5,15}";

    /**
     * Serves both as the preferences file name and as the key under which the counties string is
     * kept.
     */
    private static final String SP_KEY_COUNTRY_INFO = "country_info";
    private static final String SP_KEY_COUNTRY_NAME = "country_name";
    private static final String SP_KEY_COUNTRY_CODE = "country_code";
    private static final String SP_KEY_COUNTRY_PATTERN = "country_pattern";

    public static void clearSharedprefrencesCountry(Context ctx) {
        saveSharedprefrencesCountry(ctx, getDefaultCountry(ctx));
    }

    public static Country getDefaultCountry(Context ctx) {
        String name = ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_default_country_name);
        return new Country(name, DEFAULT_COUNTRY_CODE, DEFAULT_COUNTRY_PATTERN, "");
    }

    public static String getSharedprefrencesCounties(Context ctx) {
        SharedPreferences sharedpreferences = ctx.getSharedPreferences(SP_KEY_COUNTRY_INFO,
                Context.MODE_PRIVATE);
        // Returns "" when no counties string has been saved.
        String counties = sharedpreferences.getString(SP_KEY_COUNTRY_INFO, "");
        return counties;
    }

    public static Country getSharedprefrencesCountry(Context ctx) {
        String name = ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_default_country_name);
        SharedPreferences sharedpreferences = ctx.getSharedPreferences(SP_KEY_COUNTRY_INFO,
                Context.MODE_PRIVATE);
        // Each field falls back on its own, so a file holding only some keys gives a mix of stored
        // and default values.
        String countrynName = sharedpreferences.getString(SP_KEY_COUNTRY_NAME, name);
        String countryCode = sharedpreferences.getString(SP_KEY_COUNTRY_CODE, DEFAULT_COUNTRY_CODE);
        String pattern = sharedpreferences.getString(SP_KEY_COUNTRY_PATTERN, DEFAULT_COUNTRY_PATTERN);
        Country country = new Country(countrynName, countryCode, pattern, "");
        return country;
    }

    public static void initLanguage(Context ctx) {
        String language = null;
        try {
            // Any exception from the resource lookup falls back to "zh_CN", so ClientAuthKey
            // always receives a value.
            language = ResourceReadUtils.getString(ctx, R.string.quc_lang);
        } catch (Exception e) {
            language = "zh_CN";
        }
        ClientAuthKey.setQucLanguage(language);
    }

    public static void saveSharedprefrencesCountry(Context ctx, Country country) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SP_KEY_COUNTRY_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SP_KEY_COUNTRY_NAME, country.getCountryName());
        editor.putString(SP_KEY_COUNTRY_CODE, country.getCountryCode());
        editor.putString(SP_KEY_COUNTRY_PATTERN, country.getPattern());
        // commit writes synchronously on the calling thread, so a read straight after sees the new
        // country.
        editor.commit();
    }

    public static void setSharedprefrencesCounties(Context ctx, String counties) {
        ctx.getSharedPreferences(SP_KEY_COUNTRY_INFO, Context.MODE_PRIVATE)
                .edit().putString(SP_KEY_COUNTRY_INFO, counties).commit();
    }
}
