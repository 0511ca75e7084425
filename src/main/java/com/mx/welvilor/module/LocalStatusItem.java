/*
 * Describes one local file entry (type, id, thumbnail, name, path, mime type, times and flags)
 * that can pass through a Parcel, be compared by value and be copied with clone(). The type enum
 * travels as its name, and the Parcel constructor reads the fields back in the order writeToParcel
 * writes them. equals and hashCode cover the same fields, which is every field except
 * lastModified. inDownloadDir() reports the isDownloaded flag.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalStatusItem implements LocalItem, Cloneable {

    /**
     * Delegates to the Parcel constructor.
     */
    public static final Creator<LocalStatusItem> CREATOR = new Creator<LocalStatusItem>() {
        @Override
        public LocalStatusItem createFromParcel(Parcel in) {
            return new LocalStatusItem(in);
        }

        @Override
        public LocalStatusItem[] newArray(int size) {
            return new LocalStatusItem[size];
        }
    };

    public TitleStatusType type;
    public String id;
    public String thumbnail;
    public String fileName;
    /**
     * Starts empty, but the Parcel and two-string constructors overwrite it and can store null.
     */
    public String filePath = "";
    public String mimeType;
    public long lastModified;
    public long duration;
    public boolean isDownloaded = false;
    /**
     * Part of equals and hashCode, so toggling it changes the item's hash while it sits in a
     * hash-based collection.
     */
    public boolean isChecked = false;

    public LocalStatusItem(TitleStatusType type) {
        this.type = type;
    }

    /**
     * The type is read as an enum name, so an unknown name throws from valueOf; a null name
     * leaves type null.
     */
    public LocalStatusItem(Parcel in) {
        String typeName = in.readString();
        type = typeName != null ? TitleStatusType.valueOf(typeName) : null;
        id = in.readString();
        thumbnail = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        mimeType = in.readString();
        lastModified = in.readLong();
        duration = in.readLong();
        isDownloaded = in.readByte() != 0;
        isChecked = in.readByte() != 0;
    }

    /**
     * Value equality. The classes must match exactly, then each field except lastModified is
     * compared, and a null field equals only a null field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LocalStatusItem that = (LocalStatusItem) o;

        if (type != null ? !type.equals(that.type) : that.type != null) {
            return false;
        }
        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        if (thumbnail != null ? !thumbnail.equals(that.thumbnail) : that.thumbnail != null) {
            return false;
        }
        if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null) {
            return false;
        }
        if (mimeType != null ? !mimeType.equals(that.mimeType) : that.mimeType != null) {
            return false;
        }
        if (duration != that.duration) {
            return false;
        }
        if (isDownloaded != that.isDownloaded) {
            return false;
        }
        if (isChecked != that.isChecked) {
            return false;
        }
        return filePath != null ? filePath.equals(that.filePath) : that.filePath == null;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    public TitleStatusType getType() {
        return type;
    }

    /**
     * Chains the same fields as equals, multiplying by 31 at each step, so equal items get equal
     * hashes. duration is folded by XORing its high and low 32 bits; a duration of 5 contributes
     * 5.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        result = 31 * result + (isDownloaded ? 1 : 0);
        result = 31 * result + (isChecked ? 1 : 0);
        return result;
    }

    /**
     * Returns isDownloaded directly; the path is not checked.
     */
    @Override
    public boolean inDownloadDir() {
        return isDownloaded;
    }

    public void setType(TitleStatusType type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes null when type is null; the Parcel constructor reads this name
        // back.
        parcel.writeString(type != null ? type.name() : null);
        parcel.writeString(id);
        parcel.writeString(thumbnail);
        parcel.writeString(fileName);
        parcel.writeString(filePath);
        parcel.writeString(mimeType);
        parcel.writeLong(lastModified);
        parcel.writeLong(duration);
        parcel.writeByte((byte) (isDownloaded ? 1 : 0));
        parcel.writeByte((byte) (isChecked ? 1 : 0));
    }

    /**
     * Shallow copy through Object.clone: fields are copied and referenced objects are shared.
     * Because the class implements Cloneable, super.clone() does not throw here; if it did, null
     * would be returned.
     */
    @Override
    public Object clone() {
        LocalStatusItem object = null;
        try {
            object = (LocalStatusItem) super.clone();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Leaves type null.
     */
    public LocalStatusItem(String filePath, String mimeType) {
        this.filePath = filePath;
        this.mimeType = mimeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
