package com.mx.welvilor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Stickers {
    @SerializedName("name")
    public String name;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("type")
    public String type;
    /**
     * The list comes from the "stickers" key.
     */
    @SerializedName("stickers")
    public ArrayList<StickerBean> stickerBeanArrayList;

    public ArrayList<StickerBean> getStickerBeanArrayList() {
        return stickerBeanArrayList;
    }
}
