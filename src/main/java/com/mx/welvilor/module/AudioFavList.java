/*
 * Reads its tracks from the infos key, and list() returns this field, which hides the parent's
 * field of the same name.
 */
package com.mx.welvilor.module;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AudioFavList extends AudioList {

    @SerializedName("infos")
    public List<AudioBean> audioBeanList;

    @Override
    public List<AudioBean> list() {
        return audioBeanList;
    }
}
