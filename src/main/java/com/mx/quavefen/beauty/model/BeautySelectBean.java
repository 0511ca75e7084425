/*
 * Moves a set of chosen panel items between screens as a Parcelable. Each BeautySelectInfo pairs a
 * tab type with the chosen ItemInfo. BeautyPanel.getBeautySelectedInfo fills infoList and
 * setBeautySelectedInfo applies it on the next screen. Every read must follow the order of the
 * matching write.
 */
package com.mx.quavefen.beauty.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** The beauty and filter items chosen on one screen, handed to the next (record to live). */
public class BeautySelectBean implements Parcelable {
    /**
     * Starts empty, so a bean that nothing adds to still parcels as an empty list.
     */
    public ArrayList<BeautySelectInfo> infoList = new ArrayList<>();

    public BeautySelectBean() {
    }

    protected BeautySelectBean(Parcel in) {
        // createTypedArrayList reads back exactly what writeTypedList wrote, using
        // BeautySelectInfo.CREATOR for each element; the two calls must stay paired.
        infoList = in.createTypedArrayList(BeautySelectInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(infoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeautySelectBean> CREATOR = new Creator<BeautySelectBean>() {
        @Override
        public BeautySelectBean createFromParcel(Parcel in) {
            return new BeautySelectBean(in);
        }

        @Override
        public BeautySelectBean[] newArray(int size) {
            return new BeautySelectBean[size];
        }
    };

    /** One chosen item and the type of its tab. */
    public static class BeautySelectInfo implements Parcelable {
        public int tabType;
        public ItemInfo itemInfo;

        public BeautySelectInfo(int tabType, ItemInfo itemInfo) {
            this.tabType = tabType;
            this.itemInfo = itemInfo;
        }

        /**
         * Reads in the order writeToParcel writes: the int first, then the item; ItemInfo's class
         * loader lets the parcel find ItemInfo.CREATOR.
         */
        protected BeautySelectInfo(Parcel in) {
            tabType = in.readInt();
            itemInfo = in.readParcelable(ItemInfo.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(tabType);
            // writeParcelable records the item's class before its fields, and a null item is
            // written and read back as null.
            dest.writeParcelable(itemInfo, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<BeautySelectInfo> CREATOR = new Creator<BeautySelectInfo>() {
            @Override
            public BeautySelectInfo createFromParcel(Parcel in) {
                return new BeautySelectInfo(in);
            }

            @Override
            public BeautySelectInfo[] newArray(int size) {
                return new BeautySelectInfo[size];
            }
        };
    }
}
