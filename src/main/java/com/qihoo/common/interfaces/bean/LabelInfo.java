/*
 * Holds one label's id and name, read by Gson from the keys "id" and "name"; WallPaperInfo keeps a
 * list of these.
 */
package com.qihoo.common.interfaces.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LabelInfo implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @Override
    public String toString() {
        return "LabelInfo{" +
                "id=" + id +
                ", name='" + name +
                '}';
    }
}
