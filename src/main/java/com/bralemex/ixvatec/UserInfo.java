/*
 * Holds one user's identifiers, two tokens, names, avatar, oaid and cookie as plain strings and
 * passes them between components through a Parcel. Every field has a plain getter and setter; the
 * two tokens are reached through getQ/setQ and getT/setT.
 */
package com.bralemex.ixvatec;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {

	private String qid;
	private String qToken;
	private String tToken;
	private String userName;
	private String avatar;
	private String oaid;

	/**
	 * The explicit null is the same as the default value; both fields are parcelled like every
	 * other field.
	 */
	private String nickName = null;
	private String cookie = null;

	public UserInfo() {
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCookie() {
		return cookie;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOaid() {
		return oaid;
	}

	public String getQ() {
		return qToken;
	}

	public String getQid() {
		return qid;
	}

	public String getT() {
		return tToken;
	}

	public String getUserName() {
		return userName;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOaid(String oaid) {
		this.oaid = oaid;
	}

	public void setQ(String qToken) {
		this.qToken = qToken;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public void setT(String tToken) {
		this.tToken = tToken;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// All eight strings go out in this order and the Parcel constructor reads them back in the
		// same order, so any field change must touch both methods. Null fields come back as null.
		dest.writeString(this.qid);
		dest.writeString(this.qToken);
		dest.writeString(this.tToken);
		dest.writeString(this.userName);
		dest.writeString(this.avatar);
		dest.writeString(this.oaid);
		dest.writeString(this.nickName);
		dest.writeString(this.cookie);
	}

	public UserInfo(Parcel in) {
		this.qid = in.readString();
		this.qToken = in.readString();
		this.tToken = in.readString();
		this.userName = in.readString();
		this.avatar = in.readString();
		this.oaid = in.readString();
		this.nickName = in.readString();
		this.cookie = in.readString();
	}

	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel source) {
			return new UserInfo(source);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};
}
