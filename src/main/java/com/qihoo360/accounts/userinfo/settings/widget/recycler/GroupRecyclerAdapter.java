/*
 * Flattens keyed groups of items into one adapter list, adding divider, block-split and split rows
 * between them. Each addItem stores the item under its group, records group order and a
 * block-split flag, then calls notifyData. notifyData rebuilds every row and passes them to the
 * base adapter, and the header flags apply on the next rebuild.
 */
package com.qihoo360.accounts.userinfo.settings.widget.recycler;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.qihoo360.accounts.userinfo.settings.R;

import java.util.ArrayList;

public class GroupRecyclerAdapter extends RecyclerViewAdapter<Object> {
    /**
     * Negative types mark decoration rows so they stay apart from caller item types, which must be
     * zero or more.
     */
    private static final int TYPE_DIVIDER_ITEM = -1;
    private static final int TYPE_BLOCK_SPLIT_ITEM = -2;
    private static final int TYPE_SPLIT_ITEM = -3;
    /**
     * <String, ArrayList<ItemInfo>>
     */
    private ArrayMap<String, ArrayList<ItemInfo>> mDatas = new ArrayMap<String, ArrayList<ItemInfo>>();
    /**
     * Keeps groups in order of first insertion, since ArrayMap does not preserve insertion order.
     */
    private ArrayList<String> mGroupsKey = new ArrayList<>();
    private ArrayMap<String, Boolean> mWithBlockSplit = new ArrayMap<>();

    private boolean mShowTopHeader = true;
    private boolean mHasHeader = true;

    private ArrayList<ItemInfo<Object>> mAllDatas = new ArrayList<>();

    public GroupRecyclerAdapter(Context context) {
        this(context, R.layout.group_list_divider_item, R.layout.group_list_blok_split_line, R.layout.group_list_split_line);
    }

    public GroupRecyclerAdapter(Context context, int dividerItemId, int blockItemId, int splitItemId) {
        super(context);
        registerViewHolder(TYPE_DIVIDER_ITEM, dividerItemId, DefaultViewHolder.class);
        registerViewHolder(TYPE_BLOCK_SPLIT_ITEM, blockItemId, DefaultViewHolder.class);
        registerViewHolder(TYPE_SPLIT_ITEM, splitItemId, DefaultViewHolder.class);
    }


    public void addItem(String groupKey, Object item) {
        addItem(groupKey, 0, item, true);
    }

    public void addItem(String groupKey, int itemType, Object item) {
        addItem(groupKey, itemType, item, true);
    }

    public void addItem(String groupKey, int itemType, Object item, boolean withBlockSplit) {
        // Negative types are reserved for the three decoration rows registered in the constructor.
        if (itemType < 0) throw new IllegalArgumentException("viewType must bigger than 0.");
        ArrayList<ItemInfo> childs = mDatas.get(groupKey);
        if (childs == null) {
            childs = new ArrayList<>();
            // Only a new key is recorded, so a group's position is fixed by its first item.
            mGroupsKey.add(groupKey);
        }
        childs.add(new ItemInfo(itemType, item));
        mDatas.put(groupKey, childs);
        // 添加标示，是否显示分隔的大间隔
        mWithBlockSplit.put(groupKey, withBlockSplit);
        // The block-split flag stored above takes the latest call's value for the whole group, and
        // every add then rebuilds all rows.
        notifyData();
    }

    /**
     * Does not refresh the display, so rows already passed to the base adapter remain until
     * notifyData runs.
     */
    public void clearAllGroupItems() {
        mDatas.clear();
        mGroupsKey.clear();
        mWithBlockSplit.clear();
    }

    public void notifyData() {
        mAllDatas.clear();
        for (int i = 0; i < mGroupsKey.size(); i++) {
            String groupKey = mGroupsKey.get(i);

            // Adds a divider before each group, except the first when mShowTopHeader is false, and
            // none at all when mHasHeader is false.
            if (mHasHeader && (i != 0 || mShowTopHeader)) {
                mAllDatas.add(new ItemInfo(TYPE_DIVIDER_ITEM, null));
            }

            // 添加分隔大间隔
            boolean withBlockSplit = mWithBlockSplit.get(groupKey);
            // Unboxing is safe because addItem records a flag for every key it adds to mGroupsKey.
            if (withBlockSplit) {
                mAllDatas.add(new ItemInfo(TYPE_BLOCK_SPLIT_ITEM, null));
            }


            ArrayList<ItemInfo> childs = mDatas.get(groupKey);
            for (int j = 0; j < childs.size(); j++) {
                mAllDatas.add(childs.get(j));
                // Split rows go only between children, so n children get n-1 splits.
                if (j != childs.size() - 1) {
                    mAllDatas.add(new ItemInfo(TYPE_SPLIT_ITEM, null));
                }
            }

            // 添加分隔大间隔
            if (withBlockSplit) {
                mAllDatas.add(new ItemInfo(TYPE_BLOCK_SPLIT_ITEM, null));
            }

            // Closing divider after the last group, added even when mHasHeader is false.
            if (i == mGroupsKey.size() - 1) {
                mAllDatas.add(new ItemInfo(TYPE_DIVIDER_ITEM, null));
            }
        }
        // Example with defaults: group A has two items with block split, then group B has one item
        // without it, giving divider, block, a1, split, a2, block, divider, b1, divider, which is
        // nine rows.
        clear();
        addItems(mAllDatas);
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next notifyData call.
     */
    public void setHasHeader(boolean hasHeader) {
        this.mHasHeader = hasHeader;
    }

    public void setShowTopHeader(boolean showTopHeader) {
        this.mShowTopHeader = showTopHeader;
    }
}
