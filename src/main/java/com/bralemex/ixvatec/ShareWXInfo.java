/*
 * Carries a share target's title, link, description, image type and URL, local file path, and a
 * mini-program flag with its path and id, and moves them across a Parcel. ShareInfo.parse fills
 * every field except filePath from JSON; filePath only comes through its setter or a Parcel. The
 * flag's getter is isWeixinMiniProgram and its setter setWeixinMiniProgram, both backed by the
 * same field.
 */
package com.bralemex.ixvatec;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareWXInfo implements Parcelable {
	private boolean isWeixinMiniProgram;
	private int imageType;
	private String title;
	private String link;
	private String desc;
	private String imageUrl;
	private String filePath;

	/**
	 * When built by ShareInfo.parse, these hold "" if the JSON omits them, regardless of the
	 * flag's value.
	 */
	private String weixinMiniProgramPath;
	private String weixinMiniProgramId;

	public ShareWXInfo() {
	}

	public String getDesc() {
		return desc;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getImageType() {
		return imageType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLink() {
		return link;
	}

	public String getTitle() {
		return title;
	}

	public String getWeixinMiniProgramId() {
		return weixinMiniProgramId;
	}

	public String getWeixinMiniProgramPath() {
		return weixinMiniProgramPath;
	}

	public boolean isWeixinMiniProgram() {
		return isWeixinMiniProgram;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWeixinMiniProgram(boolean weixinMiniProgram) {
		isWeixinMiniProgram = weixinMiniProgram;
	}

	public void setWeixinMiniProgramId(String weixinMiniProgramId) {
		this.weixinMiniProgramId = weixinMiniProgramId;
	}

	public void setWeixinMiniProgramPath(String weixinMiniProgramPath) {
		this.weixinMiniProgramPath = weixinMiniProgramPath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads fields in exactly this order, so any added or moved field
		// must change both methods.
		dest.writeString(this.title);
		dest.writeString(this.link);
		dest.writeString(this.desc);
		dest.writeInt(this.imageType);
		dest.writeString(this.imageUrl);
		// The flag is written as a single byte, 1 for true and 0 for false.
		dest.writeByte(this.isWeixinMiniProgram ? (byte) 1 : (byte) 0);
		dest.writeString(this.weixinMiniProgramPath);
		dest.writeString(this.weixinMiniProgramId);
		dest.writeString(this.filePath);
	}

	public ShareWXInfo(Parcel in) {
		this.title = in.readString();
		this.link = in.readString();
		this.desc = in.readString();
		this.imageType = in.readInt();
		this.imageUrl = in.readString();
		// Any nonzero byte reads back as true, matching the 1/0 written above.
		this.isWeixinMiniProgram = in.readByte() != 0;
		this.weixinMiniProgramPath = in.readString();
		this.weixinMiniProgramId = in.readString();
		this.filePath = in.readString();
	}

	public static final Parcelable.Creator<ShareWXInfo> CREATOR = new Parcelable.Creator<ShareWXInfo>() {
		@Override
		public ShareWXInfo createFromParcel(Parcel source) {
			return new ShareWXInfo(source);
		}

		@Override
		public ShareWXInfo[] newArray(int size) {
			return new ShareWXInfo[size];
		}
	};
}
