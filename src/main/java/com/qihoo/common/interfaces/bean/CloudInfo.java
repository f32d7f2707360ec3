/*
 * Holds the cloud configuration as Gson fills it from JSON, matching each field to its key through
 * @SerializedName. Values come only from parsing, since the classes have getters and no setters.
 * The top-level getters hand out the nested groups as they are. A key missing from the JSON leaves
 * its field null. That includes the Integer limits, which are boxed so that an absent value stays
 * distinct from 0, so callers must check for null before unboxing.
 */
package com.qihoo.common.interfaces.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud configuration (/mb/conf/info): banners, the floating window, the member pop-up
 * pictures, the detail page pendant, the waterfalls guide and the search hot words. A limit of -1
 * shows without a cap, 0 never shows, N shows N times a day (CloudManager).
 */
public class CloudInfo {
    /**
     * Null when the key is absent; otherwise it holds separate video and image banner lists.
     */
    @SerializedName("banner_first")
    private BannerFirstInfo bannerFirstInfo;
    /**
     * Declared as ArrayList, so Gson builds an ArrayList and the getter returns it with no copy.
     */
    @SerializedName("my_banner")
    private ArrayList<BannerInfo> myBannerList;
    @SerializedName("window")
    private WindowInfo window;
    @SerializedName("own_pic")
    private OwnPicInfo ownPicInfo;
    @SerializedName("pendant")
    private PendantInfo pendantInfo;
    @SerializedName("waterfalls_dialog")
    private WaterfallsDialog waterfallsDialog;
    /**
     * Plain strings in JSON order; null rather than empty when the key is missing.
     */
    @SerializedName("hot_words")
    private List<String> hotWords;

    public BannerFirstInfo getBannerFirstInfo() {
        return bannerFirstInfo;
    }

    public ArrayList<BannerInfo> getMyBannerList() {
        return myBannerList;
    }

    public WindowInfo getWindow() {
        return window;
    }

    public OwnPicInfo getOwnPicInfo() {
        return ownPicInfo;
    }

    public PendantInfo getPendantInfo() {
        return pendantInfo;
    }

    public WaterfallsDialog getWaterfallsDialog() {
        return waterfallsDialog;
    }

    public List<String> getHotWords() {
        return hotWords;
    }

    /**
     * Two lists of the same BannerInfo shape, split by media kind; either may be null on its own.
     */
    public static class BannerFirstInfo {
        @SerializedName("video")
        private List<BannerInfo> videoBannerList;
        @SerializedName("image")
        private List<BannerInfo> imageBannerList;

        public List<BannerInfo> getVideoBannerList() {
            return videoBannerList;
        }

        public List<BannerInfo> getImageBannerList() {
            return imageBannerList;
        }
    }

    public static class BannerInfo {
        @SerializedName("img")
        private String img;
        @SerializedName("url")
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class WindowInfo {
        @SerializedName("img")
        private String img;
        @SerializedName("url")
        private String url;
        /**
         * A boxed Integer, so a window object sent without a limit reads back as null and not 0.
         */
        @SerializedName("limit")
        private Integer limit;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public Integer getLimit() {
            return limit;
        }
    }

    /**
     * One limit field and one vip_expire_limit field, next to three URLs keyed by member state.
     */
    public static class OwnPicInfo {
        @SerializedName("limit")
        private Integer limit;
        @SerializedName("vip_expire_limit")
        private Integer vipExpireLimit;
        @SerializedName("vip_expire_url")
        private String vipExpireUrl;
        @SerializedName("vip_url")
        private String vipUrl;
        @SerializedName("no_vip_url")
        private String noVipUrl;

        public Integer getLimit() {
            return limit;
        }

        public Integer getVipExpireLimit() {
            return vipExpireLimit;
        }

        public String getVipExpireUrl() {
            return vipExpireUrl;
        }

        public String getVipUrl() {
            return vipUrl;
        }

        public String getNoVipUrl() {
            return noVipUrl;
        }
    }

    /**
     * One limit shared by a free item and a pay item, both of the same PendantItem shape.
     */
    public static class PendantInfo {
        @SerializedName("limit")
        private Integer limit;
        @SerializedName("free")
        private PendantItem freePendantInfo;
        @SerializedName("pay")
        private PendantItem payPendantInfo;

        public Integer getLimit() {
            return limit;
        }

        public PendantItem getFreePendantInfo() {
            return freePendantInfo;
        }

        public PendantItem getPayPendantInfo() {
            return payPendantInfo;
        }
    }

    /**
     * Shared by the free and the pay pendant, so the two differ only in the values Gson puts in.
     */
    public static class PendantItem {
        @SerializedName("img")
        private String img;
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class WaterfallsDialog {
        @SerializedName("img_url")
        private String imgUrl;
        /**
         * Boxed like the limits: null when popup is absent from the JSON.
         */
        @SerializedName("popup")
        private Integer popup;

        public String getImgUrl() {
            return imgUrl;
        }

        public Integer getPopup() {
            return popup;
        }
    }
}
