/*
 * Holds one user's profile read from a JSON response. Profile fields come from the "info" object,
 * two flags from top-level integers, and linked third-party accounts from the "bind" object. The
 * constructor resets sex and both flags, keeps the raw JSON text in mOriginalJsonStr, and then
 * calls parse. parse hands each sub-object to parseInfo or parseAuthList. A missing sub-object is
 * skipped and leaves its fields at their earlier values. clear resets the parsed fields for reuse.
 */
package com.qihoo360.accounts.userinfo.settings.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息数据
 */
public class QihooAccountSettingUserInfo {
    public String mQid;
    public String mAvatarUrl;
    public String mUsername;
    public String mNickname;
    public String mLoginEmail;
    public int mSex;
    public String mBirthday;
    public int mProvince;
    public int mCity;
    public String mAreacd;
    public String mSignature;
    public String mNation;
    public String mMobile;
    public boolean mEditUsername;
    public boolean mIsShadow;
    /**
     * Each bind list stays null unless its JSON array is present and has at least one element. An
     * empty array never produces an empty list.
     */
    public ArrayList<BindAuthModel> mSinaList;// 认证 信息
    public ArrayList<BindAuthModel> mQQList;
    public ArrayList<BindAuthModel> mWeChatList;
    public String mOriginalJsonStr;

    public QihooAccountSettingUserInfo(JSONObject obj) {
        mSex = 0;
        mEditUsername = false;
        mIsShadow = false;
        if (obj != null ) {
            // A null object leaves mOriginalJsonStr null and every field at its default.
            mOriginalJsonStr = obj.toString();
        }
        parse(obj);
    }

    private void parse(JSONObject obj) {
        if (obj == null) {
            return;
        }

        JSONObject infoJsonObj = obj.optJSONObject("info");
        parseInfo(infoJsonObj);
        // Each flag becomes true only for the integer 1. A missing key reads as 0, and a value
        // such as 2 also leaves the flag false.
        if (obj.optInt("edit_uname") == 1) {
            mEditUsername = true;
        }
        if (obj.optInt("is_shadow") == 1) {
            mIsShadow = true;
        }

        JSONObject bindJObj = obj.optJSONObject("bind");
        parseAuthList(bindJObj);
    }
    
	private void parseAuthList(JSONObject bindJObj) {
		if (bindJObj == null) {
			return;
		}

		JSONArray qqArray = bindJObj.optJSONArray("qq");
		if (qqArray != null && qqArray.length() != 0) {
			ArrayList<BindAuthModel> QQList = new ArrayList<BindAuthModel>();
			parseAuthListInternal(qqArray, QQList);
			this.mQQList = QQList;
		}

		// JSON keys are case-sensitive, and this key is capitalised while "qq" and "weixin" are
		// lowercase.
		JSONArray sinaArray = bindJObj.optJSONArray("Sina");
		if (sinaArray != null && sinaArray.length() != 0) {
			ArrayList<BindAuthModel> SinaList = new ArrayList<BindAuthModel>();
			parseAuthListInternal(sinaArray, SinaList);
			this.mSinaList = SinaList;
		}

		JSONArray weChatArray = bindJObj.optJSONArray("weixin");
		if (weChatArray != null && weChatArray.length() != 0) {
			ArrayList<BindAuthModel> WeChatList = new ArrayList<BindAuthModel>();
			parseAuthListInternal(weChatArray, WeChatList);
			this.mWeChatList = WeChatList;
		}
	}

	/**
	 * Appends to the list it is given instead of returning a new one. Any of the five strings
	 * whose key is absent becomes empty.
	 */
	private void parseAuthListInternal(JSONArray bindArray, ArrayList<BindAuthModel> bindList) {
		if (bindArray == null || bindArray.length() == 0) {
			return;
		}

		// A non-object element throws JSONException and is skipped, while later elements are still
		// parsed. The caller's list keeps every element parsed so far.
		for (int i = 0; i < bindArray.length(); i++) {
			try {
				JSONObject jobj = bindArray.getJSONObject(i);
				BindAuthModel bindModel = new BindAuthModel();
				bindModel.mAppName = jobj.optString("bind_app");
				bindModel.mBindUid = jobj.optString("bind_uid");
				bindModel.mBindUsername = jobj.optString("bind_uname");
				bindModel.mBindTime = jobj.optString("bind_time");
				bindModel.mBindAvatarUrl = jobj.optString("bind_head");
				
                bindList.add(bindModel);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
        }
    }

    private void parseInfo(JSONObject infoJObj) {
        if (infoJObj == null) {
            return;
        }

        mQid = infoJObj.optString("qid");
        mAvatarUrl = infoJObj.optString("head_pic");
        mUsername = infoJObj.optString("username");
        mNickname = infoJObj.optString("nickname");
        // optInt gives 0 and optString gives "" for absent keys. So a missing "province" or "city"
        // reads as 0, unlike the -1 that clear assigns.
        mSex = infoJObj.optInt("sex");
        mBirthday = infoJObj.optString("birthday");
        mProvince = infoJObj.optInt("province");
        mCity = infoJObj.optInt("city");
        mAreacd = infoJObj.optString("areacd");
        mSignature = infoJObj.optString("sign");
        mNation = infoJObj.optString("nation");
        mLoginEmail = infoJObj.optString("loginemail");
        mMobile = infoJObj.optString("mobile");
    }

    /**
     * Resets every parsed field but leaves mOriginalJsonStr as it is.
     */
    public void clear() {
        mQid = "";
        mUsername = "";
        mNickname = "";
        mLoginEmail = "";
        mSex = 0;
        mBirthday = "";
        mAvatarUrl = "";
        mSignature = "";
        // Province and city become -1 here, while parsing gives 0 when those keys are absent.
        mProvince = -1;
        mCity = -1;
        mAreacd = "";
        mMobile = "";
        mNation = "";
        mEditUsername = false;
        mIsShadow = false;
        mSinaList = null;
        mQQList = null;
        mWeChatList = null;
    }
}
