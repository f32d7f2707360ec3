/*
 * Holds a coupon reduce rule as a key string and a value string, filled by Coupon.makeCoupon and
 * carried inside a Coupon's Parcel. writeToParcel and the Parcel constructor both handle key
 * before value, and that shared order is what lets the pair survive the round trip.
 */
package com.bralemex.mspaysdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponReduceRule implements Parcelable {
    /**
     * Both strings start empty, so a rule that is built but never filled reads "" rather than
     * null.
     */
    public String key = "";
    public String value = "";
    public static final Creator<CouponReduceRule> CREATOR = new Creator<CouponReduceRule>() {
        @Override
        public CouponReduceRule createFromParcel(Parcel in) {
            return new CouponReduceRule(in);
        }

        @Override
        public CouponReduceRule[] newArray(int size) {
            return new CouponReduceRule[size];
        }
    };

    public CouponReduceRule() {

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(key);
        parcel.writeString(value);
    }

    public CouponReduceRule(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
