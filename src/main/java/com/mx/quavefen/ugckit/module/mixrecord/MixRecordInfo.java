/*
 * Holds the inputs of a side-by-side recording, fixed at construction. The path list is kept as
 * the caller gave it.
 */
package com.mx.quavefen.ugckit.module.mixrecord;

import java.util.List;

/** What a recording beside other videos is made of: the videos, the camera's slot, the output size. */
public class MixRecordInfo {
    /**
     * One path per slot, and recordIndex picks the camera's slot.
     */
    public final List<String> videoPaths;
    /** The slot the camera records into. */
    public final int recordIndex;
    /**
     * width and height are the output size.
     */
    public final int width;
    public final int height;
    public final int layout;

    public MixRecordInfo(List<String> videoPaths, int recordIndex, int width, int height, int layout) {
        this.videoPaths = videoPaths;
        this.recordIndex = recordIndex;
        this.width = width;
        this.height = height;
        this.layout = layout;
    }
}
