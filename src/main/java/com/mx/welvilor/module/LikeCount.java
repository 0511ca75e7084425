/*
 * Reaction counts for one item, where Gson maps the keys "r_gif", "r_shortv" and "r_pic" to
 * fields.
 */
package com.mx.welvilor.module;

import com.google.gson.annotations.SerializedName;

public class LikeCount {
    public String id;
    public String type;
    public String name;

    @SerializedName("r_gif")
    public int gif;
    @SerializedName("r_shortv")
    public int shortv;
    @SerializedName("r_pic")
    public int pic;
}
