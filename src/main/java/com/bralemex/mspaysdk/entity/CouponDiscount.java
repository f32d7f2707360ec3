/*
 * Holds a coupon discount as an int type and a string value, filled by Coupon.makeCoupon and
 * carried inside a Coupon's Parcel. The Parcel constructor reads type then value, matching
 * writeToParcel; changing one order without the other corrupts both fields.
 */
package com.bralemex.mspaysdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponDiscount implements Parcelable {
    public static final Creator<CouponDiscount> CREATOR = new Creator<CouponDiscount>() {
        @Override
        public CouponDiscount createFromParcel(Parcel in) {
            return new CouponDiscount(in);
        }

        @Override
        public CouponDiscount[] newArray(int size) {
            return new CouponDiscount[size];
        }
    };
    public int type;
    public String value;


    /**
     * type stays 0 and value stays null until makeCoupon sets them.
     */
    public CouponDiscount() {

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeString(value);
    }

    public CouponDiscount(Parcel in) {
        type = in.readInt();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
