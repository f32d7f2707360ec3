/*
 * Parses one list entry from a JSON object into a bean whose fields are then only read through
 * getters; the class has no setters. Each field is read with an optString, optInt or optBoolean
 * call, so a missing key gives "", 0 or false instead of an error. Nested objects and arrays go to
 * the AdmBean, InteractionObjectBean, EventTrackBean, b_2 and a_2 factory methods. jsonToList is
 * the public entry point: it walks a JSONArray and collects one bean per element through the
 * private createFromJson.
 */
package com.qihoo.news.zt.base.m;

import android.text.TextUtils;

import d.n.l.a.a.f.a_2;
import d.n.l.a.a.f.b_2;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Serializable with no transient fields, so every field below, nested objects included,
 * is part of the serialized form.
 */
public class MvListBean implements Serializable {

    private String unique_id;
    private String freq_id;
    private int r_id;
    private String group;
    private String gray_marks;
    private String banner_id;
    private String adspace_id;
    private int open_type;
    private int interaction_type;
    private String second_category;
    private String pkgname;
    private String version;
    private String deeplink_pkgname;
    private String helper_pkgname;
    private String process_id;
    private String version_code;
    private String package_md5;
    private int package_size;
    private String app_name;
    private String app_name_patch;
    /**
     * After createFromJson this is never empty, because a missing or empty value is replaced with
     * the current date.
     */
    private String valid_date;
    private int adm_type;
    private AdmBean adm;
    private List<EventTrackBean> event_track;
    private int animation_style;
    private int animation_style_yyw;
    private b_2 video_track;
    private int banner_click;
    /**
     * Falls back to banner_click when its own key is absent or not numeric.
     */
    private int video_banner_click;
    private int width;
    private int height;
    private String ad_extra_info;
    private String auto_extra_info;
    private String notify_extra_info;
    private int vp_type;
    private int filter_type;
    private int follow_up_control;
    private int reward_support;
    private String app_id;
    private String asin;
    private InteractionObjectBean interaction_object;
    private String extension;
    private String app_publisher;
    private String app_user_rights;
    private String app_privacy_agreement;
    private String bidfloor;
    private int status;
    private String clickid;
    private String auto_extra_info_ui;
    private int progress;
    private int iType;

    private boolean auto_opened_in_ui;

    /**
     * Stays null unless the JSON has this key, unlike the other nested fields, which always
     * receive their factory's result.
     */
    private a_2 videoReportParam;
    private String local_click_link;
    private int auto_open;

    /**
     * Returns a fully filled bean or null, never a partial one: any exception thrown while reading
     * discards the bean. A null rJson fails on the first optString and also yields null.
     */
    private static MvListBean createFromJson(JSONObject rJson) {
        try {
            MvListBean mvListBean = new MvListBean();
            // optString returns "" for a missing key, so string fields read this way are never
            // null.
            mvListBean.unique_id = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.freq_id = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.r_id = rJson.optInt(d.o.f.a_2.b(""));
            mvListBean.gray_marks = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.extension = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.group = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.banner_id = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.adspace_id = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.open_type = rJson.optInt(d.o.f.a_2.b(""));
            mvListBean.interaction_type = rJson.optInt(d.o.f.a_2.b(""));
            // optJSONObject returns null when the key is missing or not an object, so the factory
            // must cope with a null argument.
            mvListBean.interaction_object = InteractionObjectBean.create(rJson.optJSONObject(d.o.f.a_2.b("")));
            mvListBean.deeplink_pkgname = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.second_category = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.pkgname = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.helper_pkgname = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.process_id = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.version_code = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.version = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.package_md5 = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.package_size = rJson.optInt(d.o.f.a_2.b(""));
            mvListBean.app_name = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.app_name_patch = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.adm_type = rJson.optInt(d.o.f.a_2.b(""));
            // Read before the empty check below, because that check overwrites this value.
            mvListBean.valid_date = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.adm = AdmBean.create(rJson.optJSONObject(d.o.f.a_2.b("")));
            // An empty or missing date becomes today, formatted with SimpleDateFormat. An invalid
            // pattern would throw IllegalArgumentException, which the catch turns into a null
            // bean.
            if (TextUtils.isEmpty(mvListBean.valid_date)) {
                mvListBean.valid_date = new SimpleDateFormat(d.o.f.a_2.b("")).format(new Date());
            }
            // optJSONArray returns null when the key is missing or not an array; that null is
            // passed on to createList.
            mvListBean.event_track = EventTrackBean.createList(rJson.optJSONArray(d.o.f.a_2.b("")));
            mvListBean.animation_style = rJson.optInt(d.o.f.a_2.b(""));
            mvListBean.animation_style_yyw = rJson.optInt(d.o.f.a_2.b(""));
            mvListBean.video_track = b_2.a(rJson.optJSONObject(d.o.f.a_2.b("")));
            mvListBean.banner_click = rJson.optInt(d.o.f.a_2.b(""));
            mvListBean.width = rJson.optInt(d.o.f.a_2.b(""));
            mvListBean.height = rJson.optInt(d.o.f.a_2.b(""));
            // Must run after banner_click is set, since that value is the fallback. Example:
            // banner_click = 1 and this key absent gives video_banner_click = 1; the key present
            // with 0 gives 0.
            mvListBean.video_banner_click = rJson.optInt(d.o.f.a_2.b(""), mvListBean.banner_click);
            mvListBean.vp_type = rJson.optInt(d.o.f.a_2.b(""));
            mvListBean.filter_type = rJson.optInt(d.o.f.a_2.b(""));
            mvListBean.ad_extra_info = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.auto_extra_info = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.auto_extra_info_ui = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.notify_extra_info = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.follow_up_control = rJson.optInt(d.o.f.a_2.b(""));
            mvListBean.reward_support = rJson.optInt(d.o.f.a_2.b(""));
            mvListBean.app_id = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.asin = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.app_publisher = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.app_user_rights = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.app_privacy_agreement = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.status = rJson.optInt(d.o.f.a_2.b(""));
            mvListBean.clickid = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.progress = rJson.optInt(d.o.f.a_2.b(""));
            mvListBean.iType = rJson.optInt(d.o.f.a_2.b(""));
            // Missing or non-boolean values read as false.
            mvListBean.auto_opened_in_ui = rJson.optBoolean(d.o.f.a_2.b(""));
            // The has check keeps a_2.a from being called at all when the key is absent. A present
            // key whose value is not an object still passes null to a_2.a.
            if (rJson.has(d.o.f.a_2.b(""))) {
                mvListBean.videoReportParam = a_2.a(rJson.optJSONObject(d.o.f.a_2.b("")));
            }
            mvListBean.local_click_link = rJson.optString(d.o.f.a_2.b(""));
            mvListBean.auto_open = rJson.optInt(d.o.f.a_2.b(""));
            return mvListBean;
        } catch (Exception e) {
        }
        // Reached only through the catch above.
        return null;
    }

    /**
     * Returns null, not an empty list, when the array is null or has no elements. The result may
     * hold null entries, because createFromJson returns null for an element it cannot parse.
     */
    public static List<MvListBean> jsonToList(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            List<MvListBean> list = new ArrayList<>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element throws ClassCastException, which ends the loop.
                    // Example: [obj, 5, obj] yields a list with only the first bean.
                    JSONObject imageJson = (JSONObject) jsonArray.get(i);
                    // A null from createFromJson is added as it is, so callers must check each
                    // element.
                    list.add(createFromJson(imageJson));
                }
            } catch (Exception e) {
            }
            // entries parsed before a failure are kept
            return list;
        }
        return null;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public String getFreq_id() {
        return freq_id;
    }

    public int getR_id() {
        return r_id;
    }

    public String getGroup() {
        return group;
    }

    public String getGray_marks() {
        return gray_marks;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public String getAdspace_id() {
        return adspace_id;
    }

    public int getOpen_type() {
        return open_type;
    }

    public int getInteraction_type() {
        return interaction_type;
    }

    public String getSecond_category() {
        return second_category;
    }

    public String getPkgname() {
        return pkgname;
    }

    public String getVersion() {
        return version;
    }

    public String getDeeplink_pkgname() {
        return deeplink_pkgname;
    }

    public String getHelper_pkgname() {
        return helper_pkgname;
    }

    public String getProcess_id() {
        return process_id;
    }

    public String getVersion_code() {
        return version_code;
    }

    public String getPackage_md5() {
        return package_md5;
    }

    public int getPackage_size() {
        return package_size;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_name_patch() {
        return app_name_patch;
    }

    public String getValid_date() {
        // Never empty for beans built by jsonToList, because of the date fallback at parse time.
        return valid_date;
    }

    public int getAdm_type() {
        return adm_type;
    }

    public AdmBean getAdm() {
        return adm;
    }

    public List<EventTrackBean> getEvent_track() {
        // Returns the stored list itself, not a copy, so a caller's changes are seen by this bean.
        return event_track;
    }

    public int getAnimation_style() {
        return animation_style;
    }

    public int getAnimation_style_yyw() {
        return animation_style_yyw;
    }

    public b_2 getVideo_track() {
        return video_track;
    }

    public int getBanner_click() {
        return banner_click;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getVp_type() {
        return vp_type;
    }

    public int getVideo_banner_click() {
        // Equals banner_click whenever the JSON did not give its own value.
        return video_banner_click;
    }

    public int getFilter_type() {
        return filter_type;
    }

    public String getAd_extra_info() {
        return ad_extra_info;
    }

    public String getAuto_extra_info() {
        return auto_extra_info;
    }

    public String getAuto_extra_info_ui() {
        return auto_extra_info_ui;
    }

    public String getNotify_extra_info() {
        return notify_extra_info;
    }

    public int getFollow_up_control() {
        return follow_up_control;
    }

    public int getReward_support() {
        return reward_support;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getAsin() {
        return asin;
    }

    public String getApp_publisher() {
        return app_publisher;
    }

    public String getApp_user_rights() {
        return app_user_rights;
    }

    public String getApp_privacy_agreement() {
        return app_privacy_agreement;
    }

    public int getStatus() {
        return status;
    }

    public String getBidfloor() {
        return bidfloor;
    }

    public String getClickid() {
        return clickid;
    }

    public InteractionObjectBean getInteraction_object() {
        return interaction_object;
    }

    public String getExtension() {
        return extension;
    }

    public int getProgress() {
        return progress;
    }

    public int getiType() {
        return iType;
    }

    public boolean isAuto_opened_in_ui() {
        // False when the key was absent at parse time.
        return auto_opened_in_ui;
    }

    public a_2 getVideoReportParam() {
        // May be null; check before use.
        return videoReportParam;
    }

    public String getLocal_click_link() {
        // "" rather than null when the key was absent.
        return local_click_link;
    }

    public int getAuto_open() {
        // 0 when the key was absent or not numeric.
        return auto_open;
    }
}
