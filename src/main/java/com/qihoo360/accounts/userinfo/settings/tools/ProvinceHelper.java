/*
 * Parses province and city data from a JSON array and keeps three views of it in memory. These are
 * the province list in source order, a parallel list of city-name lists, and a sparse map from
 * each province's 'index' value to its model. initAreaData fills them from a given string or from
 * provinces.json in assets. The getters only read what it built, so they return empty collections
 * or null until it has run.
 */
package com.qihoo360.accounts.userinfo.settings.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qihoo360.accounts.userinfo.settings.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省份数据类
 **/
public class ProvinceHelper {

    private static ProvinceHelper INSTANCE = null;

    private ArrayList<ProvinceModel> mProvinceList = null;

    private ArrayList<ArrayList<String>> mCitiesList = null;

    private SparseArray<ProvinceModel> mProvincesMap = null;

    private Context mContext;

    private ProvinceHelper(Context context) {
        mContext = context;
        mProvinceList = new ArrayList<>();
        mCitiesList = new ArrayList<>();
        mProvincesMap = new SparseArray<>();


    }

    /**
     * Null checks are needed because a failed parse leaves the province list and city list null.
     */
    private void clearAll() {

        if (mProvinceList != null) {
            mProvinceList.clear();
        }

        if (mCitiesList != null) {
            mCitiesList.clear();
        }

        if (mProvincesMap != null) {
            mProvincesMap.clear();
        }

    }

    public static ProvinceHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ProvinceHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ProvinceHelper(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Each element is read as an object with 'pro', 'index' and 'cities'. 'cities' is an array of
     * two-item arrays holding a number and a name: the name goes to the ordered city list, and the
     * name-to-number pair goes to the model's city map.
     */
    private ArrayList<ProvinceModel> parseInternal(String val) {

        ArrayList<ProvinceModel> result = new ArrayList<>();

        try {
            JSONArray jsonArray;
            jsonArray = new JSONArray(val);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectSource = jsonArray.getJSONObject(i);
                ProvinceModel provinceModel = new ProvinceModel();

                provinceModel.setProvinceName(jsonObjectSource.optString("pro"));

                provinceModel.setProvinceIndex(jsonObjectSource.optInt("index"));

                JSONArray jsonArrayCities = jsonObjectSource.optJSONArray("cities");


                if (jsonArrayCities != null) {
                    List<String> accountList = new ArrayList<>();

                    for (int locationPosition = 0; locationPosition < jsonArrayCities.length(); locationPosition++) {
                        JSONArray jsonArrayPosition = jsonArrayCities.getJSONArray(locationPosition);


                        accountList.add(jsonArrayPosition.optString(1));

                        provinceModel.putCityMap(jsonArrayPosition.optString(1),
                                jsonArrayPosition.optInt(0));

                    }

                    provinceModel.setCityList(accountList);
                }

                // Map entries are added as parsing proceeds. A later exception therefore leaves
                // earlier provinces in the map even though the list result becomes null, and a
                // repeated index replaces the earlier entry.
                mProvincesMap.put(jsonObjectSource.optInt("index"), provinceModel);
                result.add(provinceModel);
            }
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }

        return result;
    }


    public String getAreaByIndex(int provinceIndex, int cityIdx) {
        if (cityIdx < 0) {
            return null;
        }

        if (mProvincesMap == null || mProvincesMap.size() == 0) {
            return null;
        }

        // get returns null for an unknown province index.
        ProvinceModel provinceModel = mProvincesMap.get(provinceIndex);
        if (provinceModel == null) {
            return null;
        }
        // Joins province and city names with one space; the city is looked up by cityIdx inside
        // the model.
        return provinceModel.getProvinceName() + " " + provinceModel.getCityNameByIndex(cityIdx);
    }

    public ArrayList<ArrayList<String>> getCitiesList() {
        // Returns the field itself, so the caller sees later changes and can alter it.
        return mCitiesList;

    }

    public ProvinceModel getProvinceByIndex(int index) {

        if (index < 0) {
            return null;
        }

        if (mProvincesMap == null || mProvincesMap.size() == 0) {
            return null;
        }

        return mProvincesMap.get(index);

    }

    public ArrayList<ProvinceModel> getProvinceList() {
        return mProvinceList;
    }

    /**
     * 初始化省市数据，jsonString为空时读取Asset中的provinces.json
     */
    public void initAreaData(String jsonString, boolean forceUpdate) {

        if (TextUtils.isEmpty(jsonString)) {
            jsonString = AssetsUtils.readJsonFile(mContext, "provinces.json");
        }

        if (forceUpdate) {

            // Empties all three collections so that the check below cannot skip parsing.
            clearAll();
        }

        // Without forceUpdate, data already loaded is kept and the given string is ignored.
        if ((mProvincesMap != null && mProvincesMap.size() != 0) && (mProvinceList != null && mProvinceList.size() != 0)
                && (mCitiesList != null && mCitiesList.size() != 0)) {
            return;
        }


        // Failure yields null rather than an empty list.
        mProvinceList = parseInternal(jsonString);

        if (mProvinceList == null) {
            // After a parse failure, both lists stay null until the data is parsed again.
            // clearAll then skips them.
            mCitiesList = null;
            return;
        }

        if (mCitiesList == null) {
            mCitiesList = new ArrayList<>();
        }

        // Each province's city names are copied into a new list, keeping mCitiesList index-aligned
        // with mProvinceList.
        for (int i = 0; i < mProvinceList.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();

            cityList.addAll(mProvinceList.get(i).getCityList());

            mCitiesList.add(cityList);
        }
    }
}
