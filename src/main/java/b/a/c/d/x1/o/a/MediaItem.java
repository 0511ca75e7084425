/*
 * Holds one media store entry for the picker and preview screens, and travels between activities
 * as a Parcelable. The Parcel constructor reads back exactly the fields that writeToParcel writes,
 * in the same order.
 */
package b.a.c.d.x1.o.a;

import android.os.Parcel;
import android.os.Parcelable;

/** A photo or video of the device's media store as the pickers list it. */
public class MediaItem implements Parcelable {
    /**
     * The type values VideoLoader gives: 0 for rows from the video store, 1 for rows from the
     * image store.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PHOTO = 1;

    public String path;
    public int type;
    /** Length of a video in ms. */
    public long duration;
    /**
     * True by default, but the Parcel constructor overwrites it, like visible, with the value that
     * was written.
     */
    public boolean selectable = true;
    public boolean selected;
    /** 1-based place among the selected items; 0 when not selected. */
    public int selectOrder;
    public int order;
    public boolean visible = true;

    public MediaItem(String path, int type, long duration) {
        this.path = path;
        this.type = type;
        this.duration = duration;
    }

    /**
     * Reads must match writeToParcel field for field; adding a field in only one of the two shifts
     * every read after it.
     */
    protected MediaItem(Parcel in) {
        path = in.readString();
        type = in.readInt();
        duration = in.readLong();
        // Booleans travel as one byte, written as 1 or 0; any non-zero byte reads back as true.
        selectable = in.readByte() != 0;
        selected = in.readByte() != 0;
        selectOrder = in.readInt();
        order = in.readInt();
        visible = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeLong(duration);
        dest.writeByte((byte) (selectable ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(selectOrder);
        dest.writeInt(order);
        dest.writeByte((byte) (visible ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild items, for example from a list sent with
     * putParcelableArrayListExtra.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
