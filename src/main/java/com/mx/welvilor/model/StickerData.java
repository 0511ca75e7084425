package com.mx.welvilor.model;

import b.i.d.t.c;

import java.util.ArrayList;

public class StickerData {

    @c("next")
    public String next;
    /**
     * The list comes from the "resources" key.
     */
    @c("resources")
    public ArrayList<Stickers> stickers;

    public ArrayList<Stickers>  getStickers() {
        return stickers;
    }
}
