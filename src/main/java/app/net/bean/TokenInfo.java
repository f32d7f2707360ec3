/*
 * Carries the single "token" string that Gson reads from a JSON response.
 */
package app.net.bean;

import com.google.gson.annotations.SerializedName;

public class TokenInfo {

    @SerializedName("token")
    public String token;
}
