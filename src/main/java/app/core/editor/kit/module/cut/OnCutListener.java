/*
 * A single callback that receives the cut's result, whether it succeeded or failed.
 */
package app.core.editor.kit.module.cut;

import app.core.video.kit.result.VideoKitResult;

/** Told when the cut has written its output (errorCode 0) or failed. */
public interface OnCutListener {
    void onCutComplete(VideoKitResult result);
}
