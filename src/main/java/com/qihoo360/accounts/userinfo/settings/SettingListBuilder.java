/*
 * Collects settings item ids into ordered groups and packs them into a Bundle. Groups made with
 * groupBuilder are stored in a TreeMap keyed by group index, so build lists them by ascending
 * index. Ids added with item or items go into a default group stored under Integer.MAX_VALUE, so
 * it comes last. For example, group 2 with ids 3 and 4, group 1 with id 1, and items(9) give [[1],
 * [3, 4], [9]].
 */
package com.qihoo360.accounts.userinfo.settings;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class SettingListBuilder {

    private static final int DEFAULT_INDEX = Integer.MAX_VALUE;

    /**
     * Maps group index to its id list. Putting the same index again replaces the earlier group.
     */
    private TreeMap<Integer, ArrayList<Integer>> mSettingListItemsMap;
    private ArrayList<Integer> mDefultGroupItems;

    public SettingListBuilder() {
        mSettingListItemsMap = new TreeMap<>();
        mDefultGroupItems = new ArrayList<>();
    }

    /**
     * GroupBuilder registers its group only when group() is called, and only if it holds at least
     * one id. The returned builder lets the chain continue.
     */
    public class GroupBuilder {
        public SettingListBuilder settingListBuilder;
        public ArrayList<Integer> groupItems;
        public int groupIndex;

        public GroupBuilder(SettingListBuilder settingListBuilder, int groupIndex) {
            this.settingListBuilder = settingListBuilder;
            this.groupIndex = groupIndex;
            this.groupItems = new ArrayList<>();
        }

        public GroupBuilder groupItem(int itemIndex) {
            groupItems.add(itemIndex);
            return this;
        }

        public GroupBuilder groupItems(int... itemIndex) {
            if (itemIndex != null && itemIndex.length != 0) {
                for (int item : itemIndex) {
                    groupItems.add(item);
                }
            }
            return this;
        }

        public SettingListBuilder group() {
            if (groupItems.size() != 0) {
                settingListBuilder.setSettingGroup(groupIndex, groupItems);
            }
            return settingListBuilder;
        }
    }

    private Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        ArrayList<ArrayList<Integer>> outList = new ArrayList<>();
        for (Map.Entry<Integer, ArrayList<Integer>> item : mSettingListItemsMap.entrySet()) {
            outList.add(item.getValue());
        }
        // The Bundle holds a list of id lists under this key, the same nested Integer shape that
        // SettingListHelper.parseItems accepts.
        bundle.putSerializable("qihoo_accounts_setting_list_items", outList);
        return bundle;
    }

    private void setSettingGroup(int group, ArrayList<Integer> items) {
        mSettingListItemsMap.put(group, items);
    }

    public SettingListBuilder item(int itemIndex) {
        mDefultGroupItems.add(itemIndex);
        return this;
    }

    public SettingListBuilder items(int... itemIndex) {
        if (itemIndex != null && itemIndex.length != 0) {
            for (int item : itemIndex) {
                mDefultGroupItems.add(item);
            }
        }
        return this;
    }

    public Bundle build() {
        if (mDefultGroupItems.size() != 0) {
            setSettingGroup(DEFAULT_INDEX, mDefultGroupItems);
        }
        return convertToBundle();
    }

    public GroupBuilder groupBuilder(SettingListBuilder builder, int group) {
        return new GroupBuilder(builder, group);
    }
}
