/*
 * Holds one second-level category, the element type of FirstCategory.items, read by Gson from the
 * keys id, title, kind and logo. categoryId takes the JSON "id", and toString prints it as id.
 */
package app.net.bean;

import com.google.gson.annotations.SerializedName;

public class SecondaryCategory {
    @SerializedName("id")
    public int categoryId;
    @SerializedName("title")
    public String title;
    @SerializedName("kind")
    public int kind;
    @SerializedName("logo")
    public String logo;

    @Override
    public String toString() {
        return "SecondaryCategory{" +
                "id=" + categoryId +
                ", title='" + title + '\'' +
                ", kind=" + kind +
                ", logo='" + logo + '\'' +
                '}';
    }
}
