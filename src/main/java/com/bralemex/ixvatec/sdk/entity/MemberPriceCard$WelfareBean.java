/*
 * Holds a numeric welfareType plus nine strings for channel id and name, product code, tab title,
 * real and original fee, rule text, display name and picture. Values are set only by the full
 * constructor or the Parcel constructor and read through getters; there are no setters. Both
 * constructors take the fields in the same order that writeToParcel emits them.
 */
package com.bralemex.ixvatec.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberPriceCard$WelfareBean implements Parcelable {

    /**
     * Arguments are stored unchanged; none is checked, so any string may be null.
     */
    public MemberPriceCard$WelfareBean(int welfareType, String channelId, String channelName, String productCode,
                      String tabTitle, String realFee, String oriFee, String ruleText, String productShowName, String productPicture) {
        this.welfareType = welfareType;
        this.channelId = channelId;
        this.channelName = channelName;
        this.productCode = productCode;
        this.tabTitle = tabTitle;
        this.realFee = realFee;
        this.oriFee = oriFee;
        this.ruleText = ruleText;
        this.productShowName = productShowName;
        this.productPicture = productPicture;
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<MemberPriceCard$WelfareBean> CREATOR = new Creator<MemberPriceCard$WelfareBean>() {
        @Override
        public MemberPriceCard$WelfareBean createFromParcel(Parcel in) {
            return new MemberPriceCard$WelfareBean(in);
        }

        @Override
        public MemberPriceCard$WelfareBean[] newArray(int size) {
            return new MemberPriceCard$WelfareBean[size];
        }
    };

    private int welfareType;
    private String channelId, channelName, productCode, tabTitle, realFee, oriFee, ruleText, productShowName, productPicture;

    /**
     * Returns the same static CREATOR, giving getter-style access to it.
     */
    public static Creator<MemberPriceCard$WelfareBean> getCREATOR() {
        return CREATOR;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getChannelName() {
        return this.channelName;
    }

    /**
     * Fees are kept as the strings given; nothing here parses or compares them as numbers.
     */
    public String getOriFee() {
        return this.oriFee;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public String getProductPicture() {
        return this.productPicture;
    }

    public String getProductShowName() {
        return this.productShowName;
    }

    public String getRealFee() {
        return this.realFee;

    }

    public String getRuleText() {
        return this.ruleText;
    }

    public String getTabTitle() {
        return this.tabTitle;
    }

    public int getWelfareType() {
        return this.welfareType;
    }

    @Override
    public String toString() {
        // All ten fields are printed; a null string appears as 'null' inside the quotes.
        return "WelfareBean{" +
                "welfareType=" + welfareType +
                ", channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", tabTitle='" + tabTitle + '\'' +
                ", realFee='" + realFee + '\'' +
                ", oriFee='" + oriFee + '\'' +
                ", ruleText='" + ruleText + '\'' +
                ", productShowName='" + productShowName + '\'' +
                ", productPicture='" + productPicture + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // welfareType goes first as an int, then the nine strings; the Parcel constructor must
        // read in this order or every later field is shifted.
        dest.writeInt(this.welfareType);
        dest.writeString(this.channelId);
        dest.writeString(this.channelName);
        dest.writeString(this.productCode);
        dest.writeString(this.tabTitle);
        dest.writeString(this.realFee);
        dest.writeString(this.oriFee);
        dest.writeString(this.ruleText);
        dest.writeString(this.productShowName);
        dest.writeString(this.productPicture);
    }

    public MemberPriceCard$WelfareBean(Parcel in) {
        this.welfareType = in.readInt();
        this.channelId = in.readString();
        this.channelName = in.readString();
        this.productCode = in.readString();
        this.tabTitle = in.readString();
        this.realFee = in.readString();
        this.oriFee = in.readString();
        this.ruleText = in.readString();
        this.productShowName = in.readString();
        this.productPicture = in.readString();
    }
}
