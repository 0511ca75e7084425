/*
 * Holds search suggestions read from the JSON key items on top of BaseSearchBean's fields. Each
 * suggestion is a SearchSuggestItem with an attach string and a text. Both classes parcel their
 * fields in a fixed order that their Parcel constructors mirror. The outer bean writes its base
 * part and then the list, and each item writes attach and then text.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchSuggestBean extends BaseSearchBean {
    @SerializedName("items")
    public ArrayList<SearchSuggestItem> suggestItems;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.suggestItems);
    }

    public SearchSuggestBean() {
    }

    public SearchSuggestBean(Parcel in) {
        super(in);
        // The list is rebuilt through SearchSuggestItem.CREATOR, so each entry passes through the
        // nested item's Parcel constructor. A list written as null comes back as null.
        this.suggestItems = in.createTypedArrayList(SearchSuggestItem.CREATOR);
    }

    public static final Parcelable.Creator<SearchSuggestBean> CREATOR = new Parcelable.Creator<SearchSuggestBean>() {
        @Override
        public SearchSuggestBean createFromParcel(Parcel source) {
            return new SearchSuggestBean(source);
        }

        @Override
        public SearchSuggestBean[] newArray(int size) {
            return new SearchSuggestBean[size];
        }
    };

    /**
     * One suggestion entry. It has no no-argument constructor, only the Parcel one that its
     * CREATOR calls.
     */
    public static class SearchSuggestItem implements Parcelable {
        public String attach;
        public String text;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.attach);
            dest.writeString(this.text);
        }

        public SearchSuggestItem(Parcel in) {
            this.attach = in.readString();
            this.text = in.readString();
        }

        public static final Parcelable.Creator<SearchSuggestItem> CREATOR = new Parcelable.Creator<SearchSuggestItem>() {
            @Override
            public SearchSuggestItem createFromParcel(Parcel source) {
                return new SearchSuggestItem(source);
            }

            @Override
            public SearchSuggestItem[] newArray(int size) {
                return new SearchSuggestItem[size];
            }
        };
    }
}
