/*
 * Holds one coupon parsed from a JSON object and lets it travel between Android components as a
 * Parcelable. makeCoupon fills the scalar fields with optInt and optString, and builds the nested
 * CouponReduceRule and CouponDiscount from the "reduce_rule" and "discount" entries. The Parcel
 * constructor and writeToParcel must list the fields in exactly the same order, with the nested
 * objects written as Parcelables, because a Parcel is read back by position only. toString prints
 * every field for logging.
 */
package com.bralemex.mspaysdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon implements Parcelable {

    private String product;
    private int receive_time;
    private int remain_day;
    private String active_batch;
    private String coupon_code;
    private String coupon_name;
    private CouponReduceRule reduce_rule;
    private CouponDiscount discount;
    /**
     * status, expire_day and is_receive start at 0 for a coupon built with the empty constructor.
     */
    private int status = 0;
    private int expire_day = 0;
    private int is_receive = 0;
    // 是否可以与其他优惠券叠加使用 统一为可以叠加 1
    private int is_overlay = 1;
    private String disable_reason;
    private String active_id;
    private String coupon_title;
    private String coupon_code_status;
    private String coupon_end_time;
    private String use_card_type;

    /**
     * Android rebuilds a Coupon from a Parcel through CREATOR, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    public Coupon() {

    }

    /**
     * Reads in the same order writeToParcel writes, including disable_reason before is_overlay.
     * Moving a field in one method but not the other shifts every later value.
     */
    public Coupon(Parcel in) {
        product = in.readString();
        receive_time = in.readInt();
        remain_day = in.readInt();
        active_batch = in.readString();
        coupon_code = in.readString();
        coupon_name = in.readString();
        // Each nested type supplies its own class loader to readParcelable; a null written by
        // writeParcelable reads back as null.
        reduce_rule = in.readParcelable(CouponReduceRule.class.getClassLoader());
        discount = in.readParcelable(CouponDiscount.class.getClassLoader());
        status = in.readInt();
        expire_day = in.readInt();
        is_receive = in.readInt();
        disable_reason = in.readString();
        is_overlay = in.readInt();
        active_id = in.readString();
        coupon_title = in.readString();
        coupon_code_status = in.readString();
        coupon_end_time = in.readString();
        use_card_type = in.readString();
    }

    /**
     * jsonObject must not be null, since only JSONException is caught.
     */
    public static Coupon makeCoupon(JSONObject jsonObject) {
        Coupon coupon = new Coupon();
        try {
            CouponDiscount couponDiscount = new CouponDiscount();
            CouponReduceRule couponReduceRule = new CouponReduceRule();
            // optInt gives 0 and optString gives "" for a missing key, so is_overlay becomes 0
            // when its key is absent, even though the field defaults to 1.
            coupon.receive_time = jsonObject.optInt("receive_time");
            coupon.remain_day = jsonObject.optInt("remain_day");
            coupon.status = jsonObject.optInt("status");
            coupon.active_batch = jsonObject.optString("active_batch");
            coupon.coupon_end_time = jsonObject.optString("coupon_end_time");
            coupon.coupon_code_status = jsonObject.optString("coupon_code_status");
            coupon.disable_reason = jsonObject.optString("disable_reason");
            coupon.product = jsonObject.optString("product");
            coupon.coupon_code = jsonObject.optString("coupon_code");
            coupon.active_id = jsonObject.optString("active_id");
            coupon.coupon_title = jsonObject.optString("coupon_title");
            coupon.coupon_name = jsonObject.optString("coupon_name");
            coupon.expire_day = jsonObject.optInt("expire_day");
            coupon.is_receive = jsonObject.optInt("is_receive");
            coupon.is_overlay = jsonObject.optInt("is_overlay");

            // The nested value is taken with optString and parsed again, so it works whether
            // "reduce_rule" holds an object or a JSON string. If the key is missing, new
            // JSONObject("") throws JSONException.
            JSONObject reduceObj = new JSONObject(jsonObject.optString("reduce_rule"));
            couponReduceRule.key = reduceObj.optString("key");
            couponReduceRule.value = reduceObj.optString("value");

            JSONObject disObj = new JSONObject(jsonObject.optString("discount"));
            couponDiscount.type = disObj.optInt("type");
            couponDiscount.value = disObj.optString("value");
            // discount and reduce_rule are attached only after both parse. A failure in either
            // leaves both null and use_card_type unset, while the scalar fields read above are
            // kept.
            coupon.discount = couponDiscount;
            coupon.reduce_rule = couponReduceRule;

            coupon.use_card_type = jsonObject.optString("use_card_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return coupon;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public int getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(int receive_time) {
        this.receive_time = receive_time;
    }

    public int getRemain_day() {
        return remain_day;
    }

    public void setRemain_day(int remain_day) {
        this.remain_day = remain_day;
    }

    public String getActive_batch() {
        return active_batch;
    }

    public void setActive_batch(String active_batch) {
        this.active_batch = active_batch;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public CouponReduceRule getReduce_rule() {
        return reduce_rule;
    }

    public void setReduce_rule(CouponReduceRule reduce_rule) {
        this.reduce_rule = reduce_rule;
    }

    public CouponDiscount getDiscount() {
        return discount;
    }

    public void setDiscount(CouponDiscount discount) {
        this.discount = discount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getExpire_day() {
        return expire_day;
    }

    public void setExpire_day(int expire_day) {
        this.expire_day = expire_day;
    }

    public int getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(int is_receive) {
        this.is_receive = is_receive;
    }

    public String getDisable_reason() {
        return disable_reason;
    }

    public void setDisable_reason(String disable_reason) {
        this.disable_reason = disable_reason;
    }

    public int getIs_overlay() {
        return is_overlay;
    }

    public void setIs_overlay(int is_overlay) {
        this.is_overlay = is_overlay;
    }

    public String getActive_id() {
        return active_id;
    }

    public void setActive_id(String active_id) {
        this.active_id = active_id;
    }

    public String getCoupon_title() {
        return coupon_title;
    }

    public void setCoupon_title(String coupon_title) {
        this.coupon_title = coupon_title;
    }

    public String getCoupon_code_status() {
        return coupon_code_status;
    }

    public void setCoupon_code_status(String coupon_code_status) {
        this.coupon_code_status = coupon_code_status;
    }

    public String getCoupon_end_time() {
        return coupon_end_time;
    }

    public void setCoupon_end_time(String coupon_end_time) {
        this.coupon_end_time = coupon_end_time;
    }

    public String getUse_card_type() {
        return use_card_type;
    }

    public void setUse_card_type(String use_card_type) {
        this.use_card_type = use_card_type;
    }

    @Override
    public int describeContents() {
        // Nothing written holds file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(product);
        parcel.writeInt(receive_time);
        parcel.writeInt(remain_day);
        parcel.writeString(active_batch);
        parcel.writeString(coupon_code);
        parcel.writeString(coupon_name);
        parcel.writeParcelable(reduce_rule, i);
        parcel.writeParcelable(discount, i);
        parcel.writeInt(status);
        parcel.writeInt(expire_day);
        parcel.writeInt(is_receive);
        parcel.writeString(disable_reason);
        parcel.writeInt(is_overlay);
        parcel.writeString(active_id);
        parcel.writeString(coupon_title);
        parcel.writeString(coupon_code_status);
        parcel.writeString(coupon_end_time);
        parcel.writeString(use_card_type);
    }

    @Override
    public String toString() {
        // The nested objects print through their own toString; neither nested class overrides it,
        // so they show as class name and hash.
        return "Coupon{" +
                "product='" + product + '\'' +
                ", receive_time=" + receive_time +
                ", remain_day=" + remain_day +
                ", active_batch='" + active_batch + '\'' +
                ", coupon_code='" + coupon_code + '\'' +
                ", coupon_name='" + coupon_name + '\'' +
                ", reduce_rule=" + reduce_rule +
                ", discount=" + discount +
                ", status=" + status +
                ", expire_day=" + expire_day +
                ", is_receive=" + is_receive +
                ", disable_reason='" + disable_reason + '\'' +
                ", is_overlay=" + is_overlay +
                ", active_id='" + active_id + '\'' +
                ", coupon_title='" + coupon_title + '\'' +
                ", coupon_code_status='" + coupon_code_status + '\'' +
                ", coupon_end_time='" + coupon_end_time + '\'' +
                ", use_card_type='" + use_card_type + '\'' +
                '}';
    }
}
