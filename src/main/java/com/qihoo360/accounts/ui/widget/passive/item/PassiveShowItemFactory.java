/*
 * Holds one process-wide table that maps platform keys to PassiveShowItem classes, and creates
 * fresh instances from it by reflection. The table starts with six platforms plus "OTHER"; callers
 * can add or replace entries, clear back to "OTHER" alone, or restore the defaults.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import java.util.HashMap;
import java.util.Map;

public class PassiveShowItemFactory {

    /**
     * Holder idiom: the JVM builds the factory once, on the first getInstance call, during class
     * initialization.
     */
    public static class PassiveShowItemFactoryHolder {
        public static final PassiveShowItemFactory mFactory = new PassiveShowItemFactory();

        private PassiveShowItemFactoryHolder() {}
    }

    private Map<String, Class<? extends PassiveShowItem>> mAllItems;

    private PassiveShowItemFactory() {
        defaultInit();
    }

    public static PassiveShowItemFactory getInstance() {
        return PassiveShowItemFactoryHolder.mFactory;
    }


    private void defaultInit() {
        if (mAllItems == null) {
            mAllItems = new HashMap<>();
        }

        //目前支持的平台
        mAllItems.put("SMS", PhonePassiveShowItem.class);
        mAllItems.put("qq", QqPassiveShowItem.class);
        mAllItems.put("Sina", SinaWeiboPassiveShowItem.class);
        mAllItems.put("weixin", WeChatPassiveShowItem.class);
        mAllItems.put("PhonePwd", PhonePwdPassiveShowItem.class);
        mAllItems.put("default_360", QihooAccountPassiveShowItem.class);

        //添加“更多选项”
        mAllItems.put("OTHER", MoreShowItem.class);
    }

    private boolean hasItem(String key) {
        if (mAllItems != null) {
            return mAllItems.containsKey(key);
        }
        return false;
    }


    public void add(String key, Class<? extends PassiveShowItem> state) {
        // Replaces any class already stored under the same key.
        mAllItems.put(key, state);
    }
    /**
     * 当添加项不存在时才会添加
     */
    public void addNoRepeat(String key, Class<? extends PassiveShowItem> state) {
        if (!hasItem(key)) {
            add(key, state);
        }
    }

    /**
     * Uses the class's no-arg constructor. An unknown key, or any exception during construction,
     * returns null instead of throwing. For example, create("qq") gives a new QqPassiveShowItem,
     * and create("x") gives null.
     */
    public PassiveShowItem create(String key) {
        try {
            Class<? extends PassiveShowItem> item = mAllItems.get(key);
            if (item == null) {
                return null;
            }
            return item.newInstance();
        } catch (Exception e) {

        }
        return null;
    }

    public void removeAll() {
        mAllItems.clear();
        // "OTHER" is put back after clearing, so the more-options entry stays creatable.
        mAllItems.put("OTHER", MoreShowItem.class);
    }


    public void reset() {
        removeAll();
        defaultInit();
    }

}
