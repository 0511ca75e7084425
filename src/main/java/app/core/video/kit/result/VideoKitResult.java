/*
 * Carries one video step's output between screens as a Parcelable. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them. A field added to one must go in the same
 * place in the other, or every later field is read from the wrong bytes.
 */
package app.core.video.kit.result;

import android.os.Parcel;
import android.os.Parcelable;

/** What a video step (cut, join, picture join, edit) hands the next one: its output and how it went. */
public class VideoKitResult implements Parcelable {
    public String videoPath;
    public String coverPath;
    /** Length in ms. */
    public long duration;
    /** 0 when the step succeeded, else the engine's code. */
    public int errorCode;
    public boolean isSegmented;
    public boolean generated;
    public boolean edited;
    public String extraInfo;

    public VideoKitResult() {
    }

    protected VideoKitResult(Parcel in) {
        videoPath = in.readString();
        coverPath = in.readString();
        duration = in.readLong();
        errorCode = in.readInt();
        // Booleans travel as one byte each: 1 for true, 0 for false.
        isSegmented = in.readByte() != 0;
        generated = in.readByte() != 0;
        edited = in.readByte() != 0;
        extraInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeString(coverPath);
        dest.writeLong(duration);
        dest.writeInt(errorCode);
        dest.writeByte((byte) (isSegmented ? 1 : 0));
        dest.writeByte((byte) (generated ? 1 : 0));
        dest.writeByte((byte) (edited ? 1 : 0));
        dest.writeString(extraInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild results from a parcel, singly or as arrays.
     */
    public static final Creator<VideoKitResult> CREATOR = new Creator<VideoKitResult>() {
        @Override
        public VideoKitResult createFromParcel(Parcel in) {
            return new VideoKitResult(in);
        }

        @Override
        public VideoKitResult[] newArray(int size) {
            return new VideoKitResult[size];
        }
    };
}
