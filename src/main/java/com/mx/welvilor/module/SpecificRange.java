/*
 * Holds an int range from..to and answers position questions against it. It checks whether a span
 * lies inside the range or has an end strictly inside it, whether it matches the range in either
 * direction, and which end lies nearer a point. from and to are parcelled as two ints in that
 * order.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecificRange implements Parcelable {
    public int from;
    public int to;

    public SpecificRange(int from, int to) {
        this.from = from;
        this.to = to;
    }

    /**
     * 是否包含(from,to)
     */
    public boolean contains(int start, int last) {
        // Both ends are inclusive: with from=2, to=8, contains(2,8) and contains(3,5) are true and
        // contains(1,5) is false.
        return from <= start && to >= last;
    }

    /**
     * 坐标是否已经被相同的锚点包裹
     */
    public boolean isWrappedBy(int start, int last) {
        // Ends are exclusive here. With from=2 and to=8, isWrappedBy(3, 10) is true because 3 lies
        // inside, while isWrappedBy(2, 8) is false because neither end is strictly inside.
        return (start > from && start < to) || last > from && last < to;
    }

    public boolean isEqual(int start, int last) {
        // The range matches in either order, so with from=2 and to=8 both isEqual(2, 8) and
        // isEqual(8, 2) are true.
        return (from == start && to == last) || (from == last && to == start);
    }

    /**
     * 获取偏好码遍位置
     */
    public int getAnchorPosition(int pivot) {
        int leftForward = pivot - from;
        int rightForward = to - pivot;
        // Returns the nearer end, and a tie goes to to. With from=2 and to=8, pivot=4 gives 2 - 4
        // = -2, so from is returned; pivot=5 gives 3 - 3 = 0, so to is returned.
        return leftForward - rightForward >= 0 ? to : from;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.from);
        dest.writeInt(this.to);
    }

    public SpecificRange(Parcel in) {
        this.from = in.readInt();
        this.to = in.readInt();
    }

    public static final Parcelable.Creator<SpecificRange> CREATOR = new Parcelable.Creator<SpecificRange>() {
        @Override
        public SpecificRange createFromParcel(Parcel source) {
            return new SpecificRange(source);
        }

        @Override
        public SpecificRange[] newArray(int size) {
            return new SpecificRange[size];
        }
    };
}
