/*
 * Stores the last phone login as a JSON string in its own preferences file and rebuilds the model
 * from it on read. getSaveContent writes the number and, when there is a country, its name, code
 * and pattern. convert takes the "code" key as the sign that a country was saved.
 */
package com.qihoo360.accounts.ui.base.tools.saver;

import android.content.Context;

import com.qihoo360.accounts.ui.base.model.Country;

import org.json.JSONException;
import org.json.JSONObject;

/** The phone number (and country) of the last phone login. */
public class PhoneLastLoginSaver extends BasicLocalSaveInfo<SavedMobileModel> {
    private static final String SAVE_FILE_NAME = "qihoo_accounts_last_login_phone";
    private static final String SAVER_KEY = "phone";

    public PhoneLastLoginSaver(Context context) {
        super(context, SAVE_FILE_NAME);
    }

    @Override
    public String getSaveKey() {
        return SAVER_KEY;
    }

    @Override
    public String getSaveContent(SavedMobileModel model) {
        JSONObject json = new JSONObject();
        try {
            json.put("phone", model.getPhoneNumber());
            Country country = model.getCountry();
            // Without a country none of the three keys is written, and convert then restores no
            // country.
            if (country != null) {
                json.put("name", country.getCountryName());
                json.put("code", country.getCountryCode());
                json.put("pattern", country.getPattern());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public SavedMobileModel convert(String s) {
        try {
            JSONObject json = new JSONObject(s);
            // The fourth Country argument is never saved, so it is not restored here.
            Country country = json.has("code") ? new Country(json.optString("name"), json.optString("code"),
                    json.optString("pattern"), "") : null;
            return new SavedMobileModel(json.optString("phone"), country);
        } catch (JSONException e) {
            // Content that does not parse yields null, the same result as nothing saved.
            return null;
        }
    }
}
