/*
 * Holds one top-level category that Gson reads from JSON: an id, title, kind, logo and, under the
 * "items" key, the nested list of SecondaryCategory entries. toString prints them all, and the
 * list part is the text of each child's toString.
 */
package app.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FirstCategory {

    @SerializedName("id")
    public int categoryId;
    @SerializedName("title")
    public String title;
    @SerializedName("kind")
    public int kind;
    @SerializedName("logo")
    public String logo;

    @SerializedName("items")
    public List<SecondaryCategory> items;

    /**
     * Keeps the caller's list reference as is, so later changes to that list also appear in items.
     */
    public FirstCategory(int categoryId, String title, int kind, String logo, List<SecondaryCategory> items) {
        this.categoryId = categoryId;
        this.title = title;
        this.kind = kind;
        this.logo = logo;
        this.items = items;
    }

    @Override
    public String toString() {
        return "FirstCategory{" +
                "id=" + categoryId +
                ", title='" + title + '\'' +
                ", kind=" + kind +
                ", logo='" + logo + '\'' +
                ", items=" + items +
                '}';
    }
}
