/*
 * Describes one effect item with id, type, name, material URL, local material path, icon,
 * selection and favourite state, passable as a Parcelable. Identity rests on uniqueId: equals and
 * hashCode both go through getUniqueId, which computes and caches the value on first use. clone
 * copies every field into a new object.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mx.welvilor.utils.ActivityUtils;

public class EffectItemInfo implements Parcelable {
    public static final Creator<EffectItemInfo> CREATOR = new Creator<EffectItemInfo>() {

        @Override
        public EffectItemInfo createFromParcel(Parcel in) {
            return new EffectItemInfo(in);
        }

        @Override
        public EffectItemInfo[] newArray(int size) {
            return new EffectItemInfo[size];
        }
    };
    private String item_id;
    private int item_type;
    private String item_name;
    private String item_material_url;
    private String item_icon_normal;
    private String item_material_path;
    private boolean selected;
    //唯一标识
    private String uniqueId;
    private int isFavorites;
    private int onClick = 1;

    public EffectItemInfo() {
    }

    public EffectItemInfo(Parcel in) {
        this.item_id = in.readString();
        this.item_type = in.readInt();
        this.item_name = in.readString();
        this.item_material_url = in.readString();
        this.item_material_path = in.readString();
        this.item_icon_normal = in.readString();
        // selected travels as a single byte, where any non-zero value reads back as true.
        this.selected = in.readByte() != 0;
        this.uniqueId = in.readString();
        this.isFavorites = in.readInt();
        this.onClick = in.readInt();
    }

    /**
     * Copies all ten instance fields, including any cached uniqueId, so the copy is equal to its
     * source. The Strings are shared, not duplicated.
     */
    public static EffectItemInfo clone(EffectItemInfo info) {
        EffectItemInfo effectItemInfo = new EffectItemInfo();
        effectItemInfo.item_id = info.item_id;
        effectItemInfo.item_type = info.item_type;
        effectItemInfo.item_name = info.item_name;
        effectItemInfo.item_material_url = info.item_material_url;
        effectItemInfo.item_material_path = info.item_material_path;
        effectItemInfo.item_icon_normal = info.item_icon_normal;
        effectItemInfo.selected = info.selected;
        effectItemInfo.uniqueId = info.uniqueId;
        effectItemInfo.isFavorites = info.isFavorites;
        effectItemInfo.onClick = info.onClick;
        return effectItemInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EffectItemInfo that = (EffectItemInfo) o;
        // TextUtils.equals treats two null ids as equal, though getUniqueId fills an empty id
        // before comparing, and calling it caches the id on both objects.
        return TextUtils.equals(getUniqueId(), that.getUniqueId());
    }

    public int getFavorites() {
        return isFavorites;
    }

    public void setFavorites(int isFavorites) {
        this.isFavorites = isFavorites;
    }

    public String getItemIconNormal() {
        return item_icon_normal;
    }

    public String getItemId() {
        return item_id;
    }

    public String getItemMaterialPath() {
        return item_material_path;
    }

    public void setItemMaterialPath(String material_path) {
        this.item_material_path = material_path;
    }

    public String getItemMaterialUrl() {
        return item_material_url;
    }

    public String getItemName() {
        return item_name;
    }

    public int getItemType() {
        return item_type;
    }

    public int getOnClick() {
        return onClick;
    }

    public void setOnClick(int onClick) {
        this.onClick = onClick;
    }

    public String getUniqueId() {
        // When no id is cached, it is built by hashing item_id, item_type and item_material_url
        // joined with "-". Item "42" of type 3 with url "u" hashes "42-3-u". The result is then
        // kept, so later changes to those fields do not change the id, equals or hashCode.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = ActivityUtils.hash(item_id + "-" + item_type + "-" + item_material_url);
        }
        return uniqueId;
    }

    @Override
    public int hashCode() {
        return getUniqueId().hashCode();
    }

    public boolean hasFavorites() {
        return isFavorites == 1;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * True only when onClick is 2; the default of 1 gives false.
     */
    public boolean needUpgrade() {
        return onClick == 2;
    }

    @Override
    public String toString() {
        // Includes only type, id and favourite flag.
        return "{" +
                "'item_type':'" + item_type +
                "', 'item_id':'" + item_id +
                "', 'isFavorites':'" + isFavorites + '\'' +
                '}';
    }

    /**
     * Sets the opposite of the given value, not of the current field: 0 gives 1, and 1 or any
     * other value gives 0.
     */
    public void toggleFavorites(int favorites) {
        this.isFavorites = favorites == 0 ? 1 : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // material_path is written before icon_normal, matching the read order in the Parcel
        // constructor. uniqueId is written as stored, so it may be null, in which case the
        // receiver computes it on demand.
        dest.writeString(this.item_id);
        dest.writeInt(this.item_type);
        dest.writeString(this.item_name);
        dest.writeString(this.item_material_url);
        dest.writeString(this.item_material_path);
        dest.writeString(this.item_icon_normal);
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeString(this.uniqueId);
        dest.writeInt(this.isFavorites);
        dest.writeInt(this.onClick);
    }
}
