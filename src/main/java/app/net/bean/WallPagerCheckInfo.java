/*
 * Pairs the int "opt" value with the nested "file_info" object, which Gson parses into
 * WallPagerFileInfo. fileInfo stays null when that key is missing.
 */
package app.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 壁纸下载检测响应解析实体类
 */
public class WallPagerCheckInfo {

    @SerializedName("opt")
    public int opt;

    @SerializedName("file_info")
    public WallPagerFileInfo fileInfo;

    @Override
    public String toString() {
        return "WallPagerCheckInfo{" +
                "opt=" + opt +
                ", fileInfo=" + fileInfo +
                '}';
    }
}
