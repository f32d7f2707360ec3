/*
 * Holds one page of a list response that Gson parses: an id, a title, the "next" string, the
 * "has_more" int and a list of WallPaperInfo entries.
 */
package app.net.bean;

import com.google.gson.annotations.SerializedName;
import com.qihoo.common.interfaces.bean.WallPaperInfo;

import java.util.List;

public class WallPagerListInfo {
    /**
     * This is a boxed Long, so it stays null rather than 0 when the JSON has no "id". In that case
     * toString prints id=null.
     */
    @SerializedName("id")
    public Long wallpaperId;

    @SerializedName("title")
    public String title;
    @SerializedName("next")
    public String next;

    @SerializedName("has_more")
    public int hasMore;

    @SerializedName("list")
    public List<WallPaperInfo> list;

    @Override
    public String toString() {
        return "WallPagerListInfo{" +
                "id=" + wallpaperId +
                ", title='" + title + '\'' +
                ", next='" + next + '\'' +
                ", hasMore=" + hasMore +
                ", list=" + list +
                '}';
    }
}
