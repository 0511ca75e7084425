/*
 * Base model with a type, id and name shared by several kinds of feed item, plus a display label
 * derived from the type. Subclasses parcel these four strings first by calling super(in) and
 * super.writeToParcel before handling their own fields. The DataType constants name the type
 * values that the label mapping checks against.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BaseBean implements Parcelable {

    public String type;
    public String id;
    public String name;
    /**
     * Holds the label last set by getStringType, and the label is kept across parcels.
     */
    private String stringType;

    public BaseBean() { }

    public BaseBean(Parcel in) {
        type = in.readString();
        id = in.readString();
        name = in.readString();
        stringType = in.readString();
    }

    public String getStringType() {
        // Returns "" for a null or empty type and leaves stringType unchanged.
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        // Types with no case, such as c_playlist or c_music, leave stringType as it was, so the
        // result may be a label read from a parcel, or null.
        switch (type) {
            case DataType.C_LIVE_LIST:
                stringType = "Live";
                break;
            case DataType.R_H5_PAGE:
                stringType = "WebView";
                break;
           case DataType.R_SHORTV:
                stringType = "Video";
                break;
            // Both the c_ and r_ hashtag types map to Hashtag, and the effect and audio pairs
            // below work the same way.
            case DataType.C_HASH_TAG:
            case DataType.R_HASH_TAG:
                stringType = "Hashtag";
                break;
            case DataType.C_CREATOR_LIST:
                stringType = "followSuggest";
                break;
            case DataType.R_EFFECT:
            case DataType.C_EFFECT:
                stringType = "Effect";
                break;
            case DataType.R_LINK:
                stringType = "Link";
                break;
            case DataType.R_AUDIO:
            case DataType.C_SOUND_CARD:
                stringType = "Audio";
                break;
            case DataType.R_PUBLISHER:
                stringType = "Publisher";
                break;
            default:
                break;
        }
        return stringType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(stringType);
    }

    /**
     * An annotation type used only to hold the string constants for type.
     */
    public @interface DataType {
        String R_H5_PAGE = "r_h5page";
        String R_SHORTV = "r_shortv";
        String C_HASH_TAG = "c_hashtag";
        String R_HASH_TAG = "r_hashtag";
        String C_EFFECT = "c_effect";
        String R_EFFECT = "r_effect";
        String R_LINK = "r_link";
        String C_CREATOR_LIST = "c_creatorlist";
        String C_PLAYLIST = "c_playlist";
        String R_AUDIO = "r_audio";
        String R_PLAYLIST = "r_music_playlist";
        String C_SOUND_CARD = "c_sound";
        String C_MUSIC = "c_music";
        String R_PUBLISHER = "r_publisher";
        String C_LIVE_LIST = "c_livelist";
    }
}
