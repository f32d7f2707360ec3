/*
 * Wraps the JSON "tags" array, which Gson parses into a list of FirstCategory.
 */
package app.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagListResponse {

    @SerializedName("tags")
    public List<FirstCategory> tags;
}
