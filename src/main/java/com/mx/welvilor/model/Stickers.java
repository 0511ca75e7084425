/*
 * A named sticker group with an icon URL and a type, holding StickerInfo items read from JSON key
 * stickers. The getter returns that same list, which stays null if it was never set.
 */
package com.mx.welvilor.model;

import com.google.gson.annotations.SerializedName;
import com.mx.quavefen.shortv.videoeditor.bean.StickerInfo;

import java.util.ArrayList;

public class Stickers {
    @SerializedName("name")
    public String name;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("type")
    public String type;
    @SerializedName("stickers")
    public ArrayList<StickerInfo> stickerBeanArrayList;

    public ArrayList<StickerInfo> getStickerBeanArrayList() {
        return stickerBeanArrayList;
    }
}
