/*
 * Two outcomes of a side-by-side recording: onResult carries a VideoKitResult, and onCancel
 * carries nothing.
 */
package com.mx.quavefen.ugckit.module.mixrecord;

import app.core.video.kit.result.VideoKitResult;

/** Told when a recording beside other videos is made (errorCode 0 and its video) or given up. */
public interface MixRecordListener {
    void onResult(VideoKitResult result);

    void onCancel();
}
