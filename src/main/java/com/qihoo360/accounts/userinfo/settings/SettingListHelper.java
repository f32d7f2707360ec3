/*
 * Turns nested id lists, as built by SettingListBuilder, into nested lists of SettingItemModel.
 * Each id goes through a switch that sets the model's id, title string and either a default
 * content string or a default image. Every built model is also recorded in an id-keyed map, and
 * some are appended to a second update list. Both collections grow across calls to parseItems and
 * are handed out directly by the getters.
 */
package com.qihoo360.accounts.userinfo.settings;

import com.qihoo360.accounts.ui.oauth.AuthUiApi;
import com.qihoo360.accounts.userinfo.settings.model.SettingItemModel;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingListHelper {

    /**
     * Maps id to model. When an id appears twice, the later model replaces the earlier one here
     * while the update list keeps both.
     */
    private HashMap<Integer, SettingItemModel> mItemsMap;
    private ArrayList<SettingItemModel> mUpdateItemsList;

    public SettingListHelper() {
        mItemsMap = new HashMap<>();
        mUpdateItemsList = new ArrayList<>();
    }

    /**
     * An id outside 1 to 19 still yields a new model with nothing set by the switch, and it is
     * mapped and returned like the others.
     */
    private SettingItemModel parseItemInternal(int type) {
        SettingItemModel item = new SettingItemModel();
        switch (type) {
            case 1:
                item.setId(1).setTitleId(R.string.qihoo_accounts_setting_avatar).setDefaultImgId(R.drawable.qihoo_accounts_settings_default_avatar);
                mUpdateItemsList.add(item);
                break;
            case 2:
                item.setId(2).setTitleId(R.string.qihoo_accounts_setting_username).setDefaultContentId(R.string.qihoo_accounts_setting_item_content_default);
                mUpdateItemsList.add(item);
                break;
            case 3:
                item.setId(3).setTitleId(R.string.qihoo_accounts_setting_nickname).setDefaultContentId(R.string.qihoo_accounts_setting_item_content_default);
                mUpdateItemsList.add(item);
                break;
            case 4:
                item.setId(4).setTitleId(R.string.qihoo_accounts_setting_sex).setDefaultContentId(R.string.qihoo_accounts_setting_item_content_default);
                mUpdateItemsList.add(item);
                break;
            case 5:
                item.setId(5).setTitleId(R.string.qihoo_accounts_setting_birthday).setDefaultContentId(R.string.qihoo_accounts_setting_item_content_default);
                mUpdateItemsList.add(item);
                break;
            case 6:
                item.setId(6).setTitleId(R.string.qihoo_accounts_setting_area).setDefaultContentId(R.string.qihoo_accounts_setting_item_content_default);
                mUpdateItemsList.add(item);
                break;
            case 7:
                item.setId(7).setTitleId(R.string.qihoo_accounts_setting_personalized_signature).setDefaultContentId(R.string.qihoo_accounts_setting_item_content_default);
                mUpdateItemsList.add(item);
                break;
            case 8:
                item.setId(8).setTitleId(R.string.qihoo_accounts_setting_nation).setDefaultContentId(R.string.qihoo_accounts_setting_item_content_default);
                mUpdateItemsList.add(item);
                break;
            case 9:
                item.setId(9).setTitleId(R.string.qihoo_accounts_setting_phone_number).setDefaultContentId(R.string.qihoo_accounts_setting_item_bind_default);
                mUpdateItemsList.add(item);
                break;
            case 10:
                item.setId(10).setTitleId(R.string.qihoo_accounts_setting_login_email).setDefaultContentId(R.string.qihoo_accounts_setting_item_bind_default);
                mUpdateItemsList.add(item);
                break;
            case 11:
                // Ids 11, 12 and 13 are filled in and added to the update list only when AuthUiApi
                // reports the matching auth item ("weixin", "qq", "Sina"). Otherwise the bare
                // model is still mapped and returned.
                if (hasAuthItem("weixin")) {
                    item.setId(11).setTitleId(R.string.qihoo_accounts_setting_wechat).setDefaultContentId(R.string.qihoo_accounts_setting_item_bind_default);
                    mUpdateItemsList.add(item);
                }
                break;
            case 12:
                if (hasAuthItem("qq")) {
                    item.setId(12).setTitleId(R.string.qihoo_accounts_setting_qq).setDefaultContentId(R.string.qihoo_accounts_setting_item_bind_default);
                    mUpdateItemsList.add(item);
                }
                break;
            case 13:
                if (hasAuthItem("Sina")) {
                    item.setId(13).setTitleId(R.string.qihoo_accounts_setting_sina).setDefaultContentId(R.string.qihoo_accounts_setting_item_bind_default);
                    mUpdateItemsList.add(item);
                }
                break;
            case 14:
                // Ids 14 to 17 and 19 only set a title and are not added to the update list.
                item.setId(14).setTitleId(R.string.qihoo_accounts_setting_modify_password);
                break;
            case 15:
                item.setId(15).setTitleId(R.string.qihoo_accounts_setting_login_records);
                break;
            case 16:
                item.setId(16).setTitleId(R.string.qihoo_accounts_setting_security_check);
                break;
            case 19:
                item.setId(19).setTitleId(R.string.qihoo_accounts_setting_logout);
                break;
            case 17:
                item.setId(17).setTitleId(R.string.qihoo_accounts_setting_close_account);
                break;
            case 18:
                item.setId(18).setTitleId(R.string.qihoo_accounts_setting_account_manager).setDefaultImgId(R.drawable.qihoo_accounts_item_default_avatar);
                mUpdateItemsList.add(item);
                break;
            default:
                break;
        }
        mItemsMap.put(type, item);
        return item;
    }

    private ArrayList<SettingItemModel> parseGroupItems(ArrayList<Integer> items) {
        // A null or empty group yields null, and parseItems adds that null to its result, so the
        // outer list can hold null entries.
        if (items == null || items.size() == 0) {
            return null;
        }
        ArrayList<SettingItemModel> result = new ArrayList<>();
        for (Integer item : items) {
            result.add(parseItemInternal(item));
        }
        return result;
    }

    private boolean hasAuthItem(String authType) {
        return AuthUiApi.getInstance().hasAuthItem(authType);
    }

    /**
     * Returns the live list, so additions from later parseItems calls show up in it.
     */
    public ArrayList<SettingItemModel> getUpdateItemsList() {
        return mUpdateItemsList;
    }

    public HashMap<Integer, SettingItemModel> getSettingItemsMap() {
        return mItemsMap;
    }

    /**
     * Returns null for a null or empty input. Otherwise it keeps one entry per group in input
     * order, e.g. [[1], [14, 19]] gives a list holding the avatar model, then a list of the
     * password and logout models.
     */
    public ArrayList<ArrayList<SettingItemModel>> parseItems(ArrayList<ArrayList<Integer>> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        ArrayList<ArrayList<SettingItemModel>> result = new ArrayList<>();
        for (ArrayList<Integer> item : items) {
            result.add(parseGroupItems(item));
        }
        return result;
    }
}
