/*
 * Holds one panel item as loaded from the configuration, plus two fields the panel changes at run
 * time: selected and itemLevel. BeautyPanel flips selected, writes the level bar's progress into
 * itemLevel, and gathers selected items into a BeautySelectBean. Parcelling carries all five
 * fields to the next screen.
 */
package com.mx.quavefen.beauty.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a beauty or effect panel's tab: a beauty kind with its level (beauty tab), a filter
 * colour (filter tab) or a motion template's folder (effect tab).
 */
public class ItemInfo implements Parcelable {
    public String itemName;
    /** What the item sets: the beauty kind, or the filter or effect number. */
    public int itemType;
    /** 0..9. */
    public int itemLevel;
    /** The filter's colour, or the effect's material folder. */
    public String itemMaterial;
    /**
     * BeautyPanel collects items with this set, and shows its level bar only for a selected item
     * outside the effect tab.
     */
    public boolean selected;

    public ItemInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes: name, type, level, material, then selected as
     * a byte.
     */
    protected ItemInfo(Parcel in) {
        itemName = in.readString();
        itemType = in.readInt();
        itemLevel = in.readInt();
        itemMaterial = in.readString();
        selected = in.readByte() != 0;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemType() {
        return itemType;
    }

    public int getItemLevel() {
        return itemLevel;
    }

    /**
     * BeautyPanel's level bar, whose maximum is 9, writes its progress here; the setter itself
     * does not clamp.
     */
    public void setItemLevel(int itemLevel) {
        this.itemLevel = itemLevel;
    }

    public String getItemMaterial() {
        return itemMaterial;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // For example, name "a" at level 3 gives "a:3".
        return itemName + ":" + itemLevel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemName);
        dest.writeInt(itemType);
        dest.writeInt(itemLevel);
        dest.writeString(itemMaterial);
        // The boolean goes out as byte 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {
        @Override
        public ItemInfo createFromParcel(Parcel in) {
            return new ItemInfo(in);
        }

        @Override
        public ItemInfo[] newArray(int size) {
            return new ItemInfo[size];
        }
    };
}
