package com.qihoo360.accounts.ui.base.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the country list: its index key (a letter, or the name of the first, popular
 * group) and its countries, read from {"key": .., "list": [{"name", "code", "pattern"}, ..]}.
 */
public class GroupCountry {

    private String mKey;
    private final List<Country> mCountries = new ArrayList<Country>();

    public void parse(JSONObject json) {
        mKey = json.optString("key");
        // Parsing replaces the list, so the same group can be parsed again.
        mCountries.clear();
        JSONArray list = json.optJSONArray("list");
        // A missing "list" leaves the group empty.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            // Each country carries its group's key; a missing field becomes an empty string.
            mCountries.add(new Country(c.optString("name"), c.optString("code"), c.optString("pattern"), mKey));
        }
    }

    public String getKey() {
        return mKey;
    }

    public List<Country> getCountries() {
        return mCountries;
    }
}
