/*
 * One page of sticker groups from JSON key resources, with a next value; getStickers returns that
 * same list.
 */
package com.mx.welvilor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StickerData {

    @SerializedName("next")
    public String next;
    @SerializedName("resources")
    public ArrayList<Stickers> stickers;

    public ArrayList<Stickers>  getStickers() {
        return stickers;
    }
}
