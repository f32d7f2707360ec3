/*
 * Models one row of a country picker: either a group header that carries only a group name, or a
 * country entry with a name, dialing code, pattern and the group it belongs to. It implements
 * Parcelable so it can travel inside Bundles and Intents. Because of that, writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.qihoo360.accounts.ui.base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Country implements Parcelable {

    /**
     * Set only by the constructors and the Parcel constructor; the setters never change it, so a
     * header stays a header.
     */
    private boolean isGroup;

    private String mCountryName;
    private String mCountryCode;
    private String pattern;
    private String mGroupName;

    /**
     * Header constructor: name, code and pattern stay null, and writeToParcel still writes them as
     * null strings.
     */
    public Country(String groupName){
        mGroupName = groupName;
        isGroup = true;
    }

    public Country(String countryName, String countryCode, String pattern, String groupName) {
        this.mCountryName = countryName;
        this.mCountryCode = countryCode;
        this.pattern = pattern;
        this.mGroupName = groupName;
        isGroup = false;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getCountryName() {
        return mCountryName;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public String getPattern() {
        return pattern;
    }

    public boolean isGroup(){
        return isGroup;
    }

    public void setCountryCode(String countryCode) {
        this.mCountryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.mCountryName = countryName;
    }

    public void setGroupName(String groupName) {
        this.mGroupName = groupName;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: name, code, pattern, group
     * name, then one byte in which any nonzero value means a group header.
     */
    public Country(Parcel in) {
        mCountryName = in.readString();
        mCountryCode = in.readString();
        pattern = in.readString();
        mGroupName = in.readString();
        isGroup = in.readByte() != 0;
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCountryName);
        dest.writeString(mCountryCode);
        dest.writeString(pattern);
        dest.writeString(mGroupName);
        dest.writeByte((byte) (isGroup ? 1 : 0));
    }
}
