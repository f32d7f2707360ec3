/*
 * Describes one province for a wheel picker: its name, its index in the province list, and its
 * cities. getPickerViewText supplies the name the picker shows. putCityMap fills two maps side by
 * side, name to index and index to name, so a city can be looked up either way. The city list from
 * setCityList is stored on its own and is not kept in step with those maps.
 */
package com.qihoo360.accounts.userinfo.settings.model;

import android.util.SparseArray;

import com.qihoo360.accounts.userinfo.settings.widget.wheelview.interfaces.IPickerViewData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvinceModel implements IPickerViewData {
    private List<String> mCityList; // 某一个省下面 包含的所有市的名称
    private String mProvinceName; // 某一个省的名称
    private int mProvinceIndex; // 某一个省 名称 对应在 省的名称数组中的索引（即 群组ID）
    private Map<String, Integer> mCityIndexMap; // 记录某一个省下面所有市的 ( 名称 , 索引)
    private SparseArray<String> mCityNameMap; // 记录某一个省下面所有市的 (索引 , 名称)

    /**
     * 根据 传入的 城市名称 获得其 对应于省列表中的 位置索引（即 子ID）
     */
    public int getCityIndexByName(String cityName) {
        // -1 means no such city, and that includes the case where no city has been added yet.
        if (mCityIndexMap == null || mCityIndexMap.isEmpty()) {
            return -1;
        }
        Integer cityIndex = mCityIndexMap.get(cityName);
        return cityIndex != null ? cityIndex : -1;
    }
    public List<String> getCityList() {
        return mCityList;
    }
    /**
     * 根据 传入的 城市索引 (即 子ID) 获得 该城市在省列表中的名称
     */
    public String getCityNameByIndex(int cityIndex) {
        // Returns null both before any city is added and for an unknown index, because
        // SparseArray.get gives null for a missing key.
        if (mCityNameMap == null || mCityNameMap.size() == 0) {
            return null;
        }
        return mCityNameMap.get(cityIndex);
    }

    @Override
    public String getPickerViewText() {
        return getProvinceName();
    }

    public int getProvinceIndex() {
        return mProvinceIndex;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    /**
     * 向 “城市索引-名称” 的map中存入城市 的 （索引，名称）
     */
    public void putCityMap(String cityName, int cityIndex) {
        // Both maps are created on first use. A repeated name overwrites only the name entry:
        // putCityMap("A", 0) then putCityMap("A", 2) makes getCityIndexByName("A") return 2, while
        // getCityNameByIndex(0) still returns "A".
        if (mCityIndexMap == null) {
            mCityIndexMap = new HashMap<>();
        }
        mCityIndexMap.put(cityName, cityIndex);

        if (mCityNameMap == null) {
            mCityNameMap = new SparseArray<>();
        }
        mCityNameMap.put(cityIndex, cityName);
    }

    public void setCityList(List<String> cityList) {
        mCityList = cityList;
    }

    public void setProvinceIndex(int provinceIndex) {
        mProvinceIndex = provinceIndex;
    }

    public void setProvinceName(String provinceName) {
        mProvinceName = provinceName;
    }
}
