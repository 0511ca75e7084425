package com.mx.welvilor.module;

import b.i.d.t.c;

/**
 * Counts per media type under the JSON keys "r_gif", "r_shortv" and "r_pic".
 */
public class LikeCount {
    public String id;
    public String type;
    public String name;

    @c("r_gif")
    public int gif;
    @c("r_shortv")
    public int shortv;
    @c("r_pic")
    public int pic;
}
