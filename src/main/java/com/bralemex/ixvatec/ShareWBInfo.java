/*
 * Carries one share target's description, image type, image URL and local file path, and moves
 * them across a Parcel. ShareInfo.parse fills the first three from JSON; filePath is only filled
 * through its setter or a Parcel.
 */
package com.bralemex.ixvatec;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareWBInfo implements Parcelable {
	private String desc;
	private int imageType;
	private String imageUrl;
	private String filePath;

	public ShareWBInfo() {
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads these four values back in this same order; adding or moving
		// a field means changing both.
		dest.writeString(this.desc);
		dest.writeInt(this.imageType);
		dest.writeString(this.imageUrl);
		dest.writeString(this.filePath);
	}

	public ShareWBInfo(Parcel in) {
		this.desc = in.readString();
		this.imageType = in.readInt();
		this.imageUrl = in.readString();
		this.filePath = in.readString();
	}

	public static final Parcelable.Creator<ShareWBInfo> CREATOR = new Parcelable.Creator<ShareWBInfo>() {
		@Override
		public ShareWBInfo createFromParcel(Parcel source) {
			return new ShareWBInfo(source);
		}

		@Override
		public ShareWBInfo[] newArray(int size) {
			return new ShareWBInfo[size];
		}
	};
}
