/*
 * Carries a list of blocked words, filled by Gson from the JSON key "words". It is passed between
 * Android components as a Parcelable whose only payload is that list.
 */
package com.mx.dalsano.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlockWordsBean implements Parcelable {
    @SerializedName("words")
    public List<String> blockWordsList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the list back with createStringArrayList. A null list is
        // written as a null marker and comes back as null.
        dest.writeStringList(this.blockWordsList);
    }

    public BlockWordsBean() {
    }

    public BlockWordsBean(Parcel in) {
        this.blockWordsList = in.createStringArrayList();
    }

    public static final Creator<BlockWordsBean> CREATOR = new Creator<BlockWordsBean>() {
        @Override
        public BlockWordsBean createFromParcel(Parcel source) {
            return new BlockWordsBean(source);
        }

        @Override
        public BlockWordsBean[] newArray(int size) {
            return new BlockWordsBean[size];
        }
    };
}
