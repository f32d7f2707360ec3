/*
 * Describes one wallpaper item as Gson reads it from JSON, with image and preview-video URLs,
 * price fields, love counts, an AuthorInfo and a list of LabelInfo. The only method with logic,
 * getFileName, uses kind to pick which URL the file name comes from. Kind 1 takes the thumbnail
 * image URL, and any other value takes the preview video URL.
 */
package com.qihoo.common.interfaces.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 壁纸信息
 */
public class WallPaperInfo implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("img_title")
    public String title;

    @SerializedName("timestamp")
    public int timestamp;

    /**
     * The Java names differ from the JSON keys: imgUrl holds "m_thn_img_url" and downloadUrl holds
     * "m_img_url", so getFileName takes the name from the thumbnail URL, not the download URL.
     */
    @SerializedName("m_thn_img_url")
    public String imgUrl;

    @SerializedName("m_img_url")
    public String downloadUrl;

    @SerializedName("m_img_hash")
    public String imgHash;

    @SerializedName("kind")
    public int kind;

    @SerializedName("price_type")
    public int priceType;

    @SerializedName("price")
    public int price;

    @SerializedName("duration")
    public int duration;

    @SerializedName("lv_count")
    public int loveCount;

    @SerializedName("is_lv")
    public int isLove;

    @SerializedName("has_pc")
    public int pc; //是否支持pc

    @SerializedName("sound")
    public int sound; //是否有声音

    @SerializedName("m_video_size")
    public String videoSize;

    @SerializedName("m_preview_video_url")
    public String previewVideoUrl;

    @SerializedName("m_preview_video_size")
    public int previewVideoSize;

    @SerializedName("m_preview_file_md5")
    public String previewFileMd5;

    @SerializedName("author")
    public AuthorInfo author;

    @SerializedName("label_list")
    public List<LabelInfo> labs;

    /**
     * Has no annotation, so Gson maps it by its own name, "load"; it starts as false.
     */
    public boolean load = false;

    public String getFileName() {
        // The chosen URL must be non-null. The name runs from just after the last "/" to the last
        // "?", so "a/b.jpg?v=2" gives "b.jpg"; with no "?" it runs to the end.
        if (kind == 1) {
            int last = imgUrl.lastIndexOf("?");
            if (last == -1) last = imgUrl.length();
            return imgUrl.substring(imgUrl.lastIndexOf("/") + 1, last);
        } else {
            int last = previewVideoUrl.lastIndexOf("?");
            if (last == -1) last = previewVideoUrl.length();
            return previewVideoUrl.substring(previewVideoUrl.lastIndexOf("/") + 1, last);

        }
    }

    @Override
    public String toString() {
        return "WallPaperInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", imgHash='" + imgHash + '\'' +
                ", kind=" + kind +
                ", priceType=" + priceType +
                ", price=" + price +
                ", duration=" + duration +
                ", loveCount=" + loveCount +
                ", isLove=" + isLove +
                ", videoSize='" + videoSize + '\'' +
                ", previewVideoUrl='" + previewVideoUrl + '\'' +
                ", previewVideoSize=" + previewVideoSize +
                ", previewFileMd5='" + previewFileMd5 + '\'' +
                ", author=" + author +
                ",supportPc= "+ pc+
                ",sound= "+ sound+
                '}';
    }
}
