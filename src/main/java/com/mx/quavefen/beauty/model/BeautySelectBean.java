package com.mx.quavefen.beauty.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The beauty panel's choices, handed from one screen to the next: a tab type and its chosen item each. */
public class BeautySelectBean implements Parcelable {
    public List<BeautySelectInfo> infoList = new ArrayList<>();

    public static class BeautySelectInfo {
        public int tabType;
        public ItemInfo itemInfo;

        public BeautySelectInfo(int tabType, ItemInfo itemInfo) {
            this.tabType = tabType;
            this.itemInfo = itemInfo;
        }
    }

    public BeautySelectBean() {
    }

    protected BeautySelectBean(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            ItemInfo item = new ItemInfo();
            int tabType = in.readInt();
            item.itemName = in.readString();
            item.itemType = in.readInt();
            item.itemLevel = in.readInt();
            infoList.add(new BeautySelectInfo(tabType, item));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(infoList.size());
        for (BeautySelectInfo info : infoList) {
            dest.writeInt(info.tabType);
            dest.writeString(info.itemInfo.itemName);
            dest.writeInt(info.itemInfo.itemType);
            dest.writeInt(info.itemInfo.itemLevel);
        }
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
}
