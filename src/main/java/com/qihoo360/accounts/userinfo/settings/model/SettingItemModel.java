/*
 * Describes one row of a settings list. A row has an id, a title resource id, a content string,
 * optional avatar strings, default icon and text resource ids, an arrow flag and a click listener.
 * Most setters return this so a row can be built in one chained expression. setAvatars is the
 * exception and returns nothing.
 */
package com.qihoo360.accounts.userinfo.settings.model;

import java.util.ArrayList;

public class SettingItemModel {

    private int mId;
    /**
     * -1 marks "not set" in the resource-id fields, while mId starts at 0.
     */
    private int mTitleId = -1;
    private String mContent = "";
    private boolean mIsHideRightArrow;
    private SettingItemClickListener mOnClickListener;
    private ArrayList<String> mAvatars;

    private int mDefaultImgId = -1;
    private int mDefaultContentId = -1;

    /**
     * 显示 默认图标
     */
    public SettingItemModel setDefaultImgId(int imgId) {
        mDefaultImgId = imgId;
        return this;
    }

    public int getDefaultImgId() {
        return mDefaultImgId;
    }

    /**
     * 设置 默认 文案
     */
    public SettingItemModel setDefaultContentId(int contentId) {
        mDefaultContentId = contentId;
        return  this;
    }

    public int getDefaultContentId() {
        return mDefaultContentId;
    }


    public SettingItemModel setTitleId(int titleId) {
        mTitleId = titleId;
        return this;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public SettingItemModel setContent(String content) {
        mContent = content;
        return this;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public void setAvatars(ArrayList<String> avatars) {
        mAvatars = avatars;
    }

    public ArrayList<String> getAvatars() {
        return mAvatars;
    }

    public SettingItemModel setId(int id) {
        mId = id;
        return  this;
    }

    public int getId() {
        return mId;
    }

    public SettingItemModel setOnClickListener(SettingItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    public SettingItemClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public SettingItemModel isHideRightArrow(boolean isHideRightArrow) {
        // Stores the flag and returns this for chaining; isIsHideRightArrow reads it back.
        mIsHideRightArrow = isHideRightArrow;
        return this;
    }

    public boolean isIsHideRightArrow() {
        return mIsHideRightArrow;
    }
}
