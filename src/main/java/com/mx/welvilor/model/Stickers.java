package com.mx.welvilor.model;

import b.i.d.t.c;

import java.util.ArrayList;

public class Stickers {
    @c("name")
    public String name;
    @c("icon_url")
    public String iconUrl;
    @c("type")
    public String type;
    /**
     * The list comes from the "stickers" key.
     */
    @c("stickers")
    public ArrayList<StickerBean> stickerBeanArrayList;

    public ArrayList<StickerBean> getStickerBeanArrayList() {
        return stickerBeanArrayList;
    }
}
