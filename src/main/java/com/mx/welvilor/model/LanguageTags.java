/*
 * A titled group of language items with a title icon that can be parcelled; the item list is
 * written and read through LanguageTagItem's own parcel methods.
 */
package com.mx.welvilor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LanguageTags implements Parcelable {
    private String titleIcon;
    private String title;
    private List<LanguageTagItem> language;

    public LanguageTags(Parcel in) {
        titleIcon = in.readString();
        title = in.readString();
        // This must match the order in writeToParcel; createTypedArrayList uses
        // LanguageTagItem.CREATOR for each entry and yields null if a null list was written.
        language = in.createTypedArrayList(LanguageTagItem.CREATOR);
    }

    public static final Creator<LanguageTags> CREATOR = new Creator<LanguageTags>() {
        @Override
        public LanguageTags createFromParcel(Parcel in) {
            return new LanguageTags(in);
        }

        @Override
        public LanguageTags[] newArray(int size) {
            return new LanguageTags[size];
        }
    };

    public List<LanguageTagItem> getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes show through
     * getLanguage.
     */
    public void setLanguage(List<LanguageTagItem> language) {
        this.language = language;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleIcon);
        dest.writeString(title);
        dest.writeTypedList(language);
    }
}
