/*
 * Carries one linked third-party login as five strings: app name, uid, user name, bind time and
 * avatar URL. As a Parcelable it can be passed between Android components. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because a Parcel is read back by
 * position. CREATOR is what the platform uses to rebuild single instances and arrays.
 */
package com.qihoo360.accounts.userinfo.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BindAuthModel implements Parcelable{
    public String mAppName;// 联合登陆 应用名称
    public String mBindUid;
    public String mBindUsername;
    public String mBindTime;
    public String mBindAvatarUrl;

    public BindAuthModel() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppName);
        dest.writeString(mBindUid);
        dest.writeString(mBindUsername);
        dest.writeString(mBindTime);
        dest.writeString(mBindAvatarUrl);
    }

    public BindAuthModel( Parcel in) {
        mAppName = in.readString();
        mBindUid = in.readString();
        mBindUsername = in.readString();
        mBindTime = in.readString();
        mBindAvatarUrl = in.readString();
    }

    public static final Parcelable.Creator<BindAuthModel> CREATOR = new Parcelable.Creator<BindAuthModel>() {

        @Override
        public BindAuthModel createFromParcel(Parcel source) {
            return new BindAuthModel(source);
        }

        @Override
        public BindAuthModel[] newArray(int size) {
            return new BindAuthModel[size];
        }

    };

}
