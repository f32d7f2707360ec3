/*
 * Maps one page of an author search response: the "next" string, the "has_more" int and the "list"
 * array, which Gson parses into SearchAuthorInfo objects. toString labels the list with its JSON
 * key.
 */
package app.net.bean;

import com.google.gson.annotations.SerializedName;
import com.qihoo.common.interfaces.bean.SearchAuthorInfo;

import java.util.List;

public class SearchAuthorListInfo {
    @SerializedName("next")
    public String next;

    @SerializedName("has_more")
    public int hasMore;

    @SerializedName("list")
    public List<SearchAuthorInfo> authorList;

    @Override
    public String toString() {
        return "SearchAuthorListInfo{" +
                "next='" + next + '\'' +
                ", hasMore=" + hasMore +
                ", list=" + authorList +
                '}';
    }
}
