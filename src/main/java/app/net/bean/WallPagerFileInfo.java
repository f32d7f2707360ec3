/*
 * Holds a download URL, an int file size and an MD5 string, read by Gson from the m_down_ prefixed
 * keys.
 */
package app.net.bean;

import com.google.gson.annotations.SerializedName;

public class WallPagerFileInfo {

    @SerializedName("m_down_url")
    public String downUrl;
    @SerializedName("m_down_file_size")
    public int fileSize;
    @SerializedName("m_down_file_md5")
    public String md5;

    /**
     * The labels printed here, downloadFileSize and downloadFileMD5, match neither the field names
     * nor the JSON keys.
     */
    @Override
    public String toString() {
        return "WallPagerFileInfo{" +
                "downUrl='" + downUrl + '\'' +
                ", downloadFileSize=" + fileSize +
                ", downloadFileMD5='" + md5 + '\'' +
                '}';
    }
}
