/*
 * Reaches the record view through the TCVideoRecordActivity it was built with. stop pauses the
 * current part through the record button. finish packs the recorder's output into a VideoKitResult
 * and opens TCVideoEditorActivity with it.
 */
package shared.media.kit.record.control.core;

import android.content.Context;
import android.content.Intent;

import app.core.video.kit.result.VideoKitResult;

import com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity;
import com.mx.quavefen.shortv.videorecord.TCVideoRecordActivity;
import com.mx.quavefen.ugckit.UGCKitVideoRecord;

/**
 * Ends a recording session of the record screen: stop pauses the part being recorded (at the
 * maximum, or before the video is made); finish hands the made video to the editor.
 */
public class RecordController {
    private final Context hostContext;

    public RecordController(Context hostContext) {
        this.hostContext = hostContext;
    }

    public void stop() {
        view().getRecordButton().stopRecord();
    }

    public void finish() {
        // The cast throws ClassCastException unless the context given to the constructor is a
        // TCVideoRecordActivity.
        TCVideoRecordActivity activity = (TCVideoRecordActivity) hostContext;
        UGCKitVideoRecord view = activity.recordView;
        VideoKitResult result = new VideoKitResult();
        result.videoPath = view.recordManager.videoPath;
        result.coverPath = view.recordManager.coverPath;
        // The duration is the view's recorded progress in milliseconds, not a value read from the
        // file.
        result.duration = view.recordProgress;
        result.isSegmented = true;
        Intent intent = new Intent(activity, TCVideoEditorActivity.class);
        intent.putExtra("key_video_kit_result", result);
        intent.putExtra("hash_tag", activity.hashTag);
        // A lockedFlag of 1 becomes true; any other value becomes false.
        intent.putExtra("locked", activity.lockedFlag == 1);
        // With no effect list the extra is an empty string, so the editor always receives a
        // string.
        intent.putExtra("effect_type", view.effectTypeList == null ? "" : view.getEffectTypes());
        activity.startActivity(intent);
    }

    private UGCKitVideoRecord view() {
        return ((TCVideoRecordActivity) hostContext).recordView;
    }
}
