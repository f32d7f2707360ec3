/*
 * Holds share content for two targets plus a statistics id, built either from JSON by parse or
 * from a Parcel by CREATOR. The String parse turns the text into a JSONObject and hands it to the
 * JSONObject parse, which fills wxInfo from "weixin", wbInfo from "weibo" and statsId from
 * "stats_id".
 */
package com.bralemex.ixvatec;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class ShareInfo implements Parcelable {
	private ShareWXInfo wxInfo;
	private ShareWBInfo wbInfo;
	private String statsId;

	public ShareInfo() {
	}

	public String getStatsId() {
		return statsId;
	}

	public ShareWBInfo getWbInfo() {
		return wbInfo;
	}

	public ShareWXInfo getWxInfo() {
		return wxInfo;
	}

	public void setStatsId(String statsId) {
		this.statsId = statsId;
	}

	public void setWbInfo(ShareWBInfo wbInfo) {
		this.wbInfo = wbInfo;
	}

	public void setWxInfo(ShareWXInfo wxInfo) {
		this.wxInfo = wxInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Either nested info may be null; writeParcelable records a null marker that
		// readParcelable turns back into null.
		dest.writeParcelable(this.wbInfo, flags);
		dest.writeParcelable(this.wxInfo, flags);
		dest.writeString(this.statsId);
	}

	public ShareInfo(Parcel in) {
		// Reads in exactly the order writeToParcel wrote: wbInfo, wxInfo, then statsId.
		this.wbInfo = in.readParcelable(ShareWBInfo.class.getClassLoader());
		this.wxInfo = in.readParcelable(ShareWXInfo.class.getClassLoader());
		this.statsId = in.readString();
	}

	public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {
		@Override
		public ShareInfo createFromParcel(Parcel source) {
			return new ShareInfo(source);
		}

		@Override
		public ShareInfo[] newArray(int size) {
			return new ShareInfo[size];
		}
	};

	public static ShareInfo parse(String json) {
		// Null or "" input returns null without attempting to parse.
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		try {
			return parse(new JSONObject(json));
		} catch (Throwable exception) {
			return null;
		}
	}

	public static ShareInfo parse(JSONObject data) {
		if (data == null) {
			return null;
		}

		ShareInfo info = new ShareInfo();

		// A missing or non-object "weixin" leaves wxInfo null. Missing keys become "" via
		// optString, 0 via optInt and false via optBoolean; filePath is never set here.
		JSONObject json = data.optJSONObject("weixin");
		if (json != null) {
			info.wxInfo = new ShareWXInfo();
			info.wxInfo.setTitle(json.optString("title"));
			info.wxInfo.setLink(json.optString("link"));
			info.wxInfo.setDesc(json.optString("desc"));
			info.wxInfo.setImageType(json.optInt("type"));
			info.wxInfo.setImageUrl(json.optString("img_url"));
			info.wxInfo.setWeixinMiniProgram(json.optBoolean("isWeixinMiniProgram"));
			info.wxInfo.setWeixinMiniProgramPath(json.optString("weixinMiniProgramPath"));
			info.wxInfo.setWeixinMiniProgramId(json.optString("weixinMiniProgramId"));
		}

		json = data.optJSONObject("weibo");
		if (json != null) {
			info.wbInfo = new ShareWBInfo();
			info.wbInfo.setDesc(json.optString("desc"));
			info.wbInfo.setImageType(json.optInt("type"));
			info.wbInfo.setImageUrl(json.optString("img_url"));
		}

		// optInt gives 0 when "stats_id" is absent or not numeric, and 0 becomes "7":
		// {"stats_id":12} yields "12", {} yields "7".
		int statsId = data.optInt("stats_id");
		info.statsId = statsId == 0 ? "7" : String.valueOf(statsId);

		return info;
	}
}
