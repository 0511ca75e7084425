/*
 * A selectable language entry with a description, a remote icon, a local drawable id and a
 * language code, passed between components as a Parcelable. Selection is stored as an int, and
 * only 1 counts as selected. setIconLocalResId works out the drawable from the current id, so
 * setId must run before it. getRequestJsonString builds a JSON array string that holds at most one
 * language id.
 */
package com.mx.welvilor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import com.next.innovation.takatak.R;

public class LanguageTagItem implements Parcelable {
    private String  desc;
    private int isSelected;
    private String icon;
    private int iconLocalResId;
    private String id;

    /**
     * Reads the fields in the same order writeToParcel writes them: desc, isSelected, icon,
     * iconLocalResId, id.
     */
    public LanguageTagItem(Parcel in) {
        desc = in.readString();
        isSelected = in.readInt();
        icon = in.readString();
        iconLocalResId = in.readInt();
        id = in.readString();
    }

    public static final Creator<LanguageTagItem> CREATOR = new Creator<LanguageTagItem>() {
        @Override
        public LanguageTagItem createFromParcel(Parcel in) {
            return new LanguageTagItem(in);
        }

        @Override
        public LanguageTagItem[] newArray(int size) {
            return new LanguageTagItem[size];
        }
    };

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconLocalResId() {
        return iconLocalResId;
    }

    public String getId() {
        return id;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public boolean isSelected(){
        // Any value other than 1, such as 0 or 2, reads as not selected.
        return isSelected == 1;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Leaves iconLocalResId unchanged when id is null or empty; otherwise it maps the code to a
     * drawable.
     */
    public void setIconLocalResId() {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // The match is case-sensitive, and unknown codes fall to the English icon, so "fr" or "HI"
        // both get ic_lan_english, the same as "en".
        switch (id) {
            case "hi":
                this.iconLocalResId = R.drawable.ic_lan_hindi;
                break;
            case "pa":
                this.iconLocalResId = R.drawable.ic_lan_punjabi;
                break;
            case "ta":
                this.iconLocalResId = R.drawable.ic_lan_tamil;
                break;
            case "te":
                this.iconLocalResId = R.drawable.ic_lan_telugu;
                break;
            case "ml":
                this.iconLocalResId = R.drawable.ic_lan_malayalam;
                break;
            case "bn":
                this.iconLocalResId = R.drawable.ic_lan_bengali;
                break;
            case "gu":
                this.iconLocalResId = R.drawable.ic_lan_gujarati;
                break;
            case "mr":
                this.iconLocalResId = R.drawable.ic_lan_marathi;
                break;
            case "ka":
                this.iconLocalResId = R.drawable.ic_lan_kannada;
                break;
            case "en":
            default:
                this.iconLocalResId = R.drawable.ic_lan_english;
                break;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
        dest.writeInt(isSelected);
        dest.writeString(icon);
        // The resource id is parcelled as a raw int, so the reading side gets it without calling
        // setIconLocalResId again.
        dest.writeInt(iconLocalResId);
        dest.writeString(id);
    }

    /**
     * Returns "[]" for a null or empty id; otherwise it returns a one-element array, so "hi" gives
     * ["hi"].
     */
    public static String getRequestJsonString( String languageId) {
        JsonArray jArray = new JsonArray();
        if (!TextUtils.isEmpty(languageId)) {
            jArray.add(languageId == null ? JsonNull.INSTANCE : new JsonPrimitive(languageId));
        }
        return jArray.toString();
    }
}
