/*
 * A face-swap template made of four strings that can be passed between Android components as a
 * Parcelable.
 */
package com.mx.welvilor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceSwapTemplate implements Parcelable {
    public String projectId;
    public String modelId;
    public String coverUrl;
    public String videoUrl;

    public FaceSwapTemplate() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these four strings back in this exact order, so reordering
        // or adding a field means changing both sides together.
        dest.writeString(this.projectId);
        dest.writeString(this.modelId);
        dest.writeString(this.coverUrl);
        dest.writeString(this.videoUrl);
    }

    public FaceSwapTemplate(Parcel in) {
        this.projectId = in.readString();
        this.modelId = in.readString();
        this.coverUrl = in.readString();
        this.videoUrl = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances; it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<FaceSwapTemplate> CREATOR = new Parcelable.Creator<FaceSwapTemplate>() {
        @Override
        public FaceSwapTemplate createFromParcel(Parcel source) {
            return new FaceSwapTemplate(source);
        }

        @Override
        public FaceSwapTemplate[] newArray(int size) {
            return new FaceSwapTemplate[size];
        }
    };
}
