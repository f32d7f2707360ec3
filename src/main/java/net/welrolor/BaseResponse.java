/*
 * Gson model for the common code/msg/data envelope, mapping each JSON key to a public field.
 */
package net.welrolor;

import com.google.gson.annotations.SerializedName;

/**
 * json结构：
 * <p>
 * {
 * "code":...,
 * "msg":"...",
 * "data":...
 * }
 */
public class BaseResponse<T> {

    public BaseResponse() {
    }

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public T data;


    /**
     * Builds the text by hand: msg is quoted as-is and data is appended in its string form, so
     * code 0, msg "ok" and data null give {"code":0,\n"msg":"ok",\n"data":null}.
     */
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"code\":").append(code).append(",\n");
        sb.append("\"msg\":\"").append(msg).append("\",\n");
        sb.append("\"data\":").append(data).append("}");
        return sb.toString();
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
