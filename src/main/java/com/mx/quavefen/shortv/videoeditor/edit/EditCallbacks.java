/*
 * Collects the small listeners that the video editor screen wires to its buttons, dialogs, frame
 * grabber, video generator and LiveData. Each holds the activity or EditorController passed in and
 * forwards into it, keeping no state beyond those references. ThumbnailCallback readies the
 * preview once thumbnails exist, and NextClickListener asks the activity to publish.
 * PreviewCallback then receives the generated file, or CopyVideoTask copies the unedited one, and
 * the result is handed on; the cancel listeners stop or leave that flow. The three observers copy
 * panel changes into fields that are read when the edit is reported.
 */
package com.mx.quavefen.shortv.videoeditor.edit;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity;
import com.mx.quavefen.shortv.videoeditor.UGCKitVideoEdit2;
import com.mx.quavefen.shortv.videoeditor.view.TypefaceView;
import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerInfo;
import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerView;
import com.mx.quavefen.ugckit.component.floatlayer.TypefaceSubtitleInfo;
import com.mx.quavefen.ugckit.editer.FrameGrabber;
import com.mx.quavefen.ugckit.editer.VideoGenerator;
import com.tencent.ugc.TXVideoEditConstants;

import app.core.video.kit.result.VideoKitResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The editor screen's listeners and callbacks. */
public final class EditCallbacks {
    /**
     * Only a namespace for the nested listeners.
     */
    private EditCallbacks() {
    }

    /** The bottom Next button, and the title's right one: publish. */
    public static class NextClickListener implements View.OnClickListener {
        private final TCVideoEditorActivity activity;

        public NextClickListener(TCVideoEditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The activity decides what publishing does; the button only forwards the tap.
            activity.onNextClicked();
        }
    }

    /** The title's back button. */
    public static class LeftClickListener implements View.OnClickListener {
        private final TCVideoEditorActivity activity;

        public LeftClickListener(TCVideoEditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Goes through onBackPressed so the same handling runs as for the system back key.
            activity.onBackPressed();
        }
    }

    /** The thumbnails are taken: the preview is fitted to the video and plays. */
    public static class ThumbnailCallback implements FrameGrabber.Listener {
        private final UGCKitVideoEdit2 edit;
        private final FrameGrabber grabber;

        public ThumbnailCallback(UGCKitVideoEdit2 edit, FrameGrabber grabber) {
            this.edit = edit;
            this.grabber = grabber;
        }

        @Override
        public void onProcessComplete(TXVideoEditConstants.TXGenerateResult result) {
            // The activity is found through the editor's process listener; the cast assumes that
            // listener is the editor screen.
            TCVideoEditorActivity activity = (TCVideoEditorActivity) edit.getOnVideoProcessListener();
            // Thumbnails can arrive after the user has left, and this check keeps the code from
            // working on a closed screen.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.editorController.loadingDialog.dismiss();
            // The editer is configured before isPrepared is set and the preview is reset, so the
            // preview starts with the settings in place.
            edit.configureEditer();
            activity.isPrepared = true;
            activity.editorController.coverPlayer.resetPreview(true);
        }
    }

    /** Back while the video is first processed leaves the editor. */
    public static class ProcessingCallback implements DialogInterface.OnCancelListener {
        private final TCVideoEditorActivity activity;

        public ProcessingCallback(TCVideoEditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the first processing dialog closes the whole editor instead of leaving it
            // without thumbnails.
            activity.finish();
        }
    }

    /** Back while the video is made stops making it. */
    public static class ProcessCallback implements DialogInterface.OnCancelListener {
        private final EditorController controller;

        public ProcessCallback(EditorController controller) {
            this.controller = controller;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Stops the generator and clears the generating flag so a later Next can start again,
            // then resumes the preview.
            controller.videoGenerator.stop();
            controller.videoEditer.generating = false;
            controller.coverPlayer.resumePlay();
        }
    }

    /** The made video goes to the publisher with the source beside it; a failure stays in the editor. */
    public static class PreviewCallback implements VideoGenerator.Listener {
        private final EditorController controller;
        private final EditListener cancelListener;

        public PreviewCallback(EditorController controller, EditListener cancelListener) {
            this.controller = controller;
            this.cancelListener = cancelListener;
        }

        @Override
        public void onGenerated(TXVideoEditConstants.TXGenerateResult result, String videoPath) {
            controller.loadingDialog.dismiss();
            TCVideoEditorActivity activity = (TCVideoEditorActivity) controller.activity;
            // The dialog is already dismissed either way; on failure only the generating flag is
            // cleared, so the user stays in the editor and can press Next again.
            if (result.retCode != TXVideoEditConstants.GENERATE_RESULT_OK) {
                controller.videoEditer.generating = false;
                return;
            }
            // A fresh result with the new video path, the existing cover and the editer's
            // duration, flagged as generated and edited; the original videoKitResult travels
            // alongside it to the publisher.
            VideoKitResult made = new VideoKitResult();
            made.videoPath = videoPath;
            made.coverPath = activity.videoKitResult.coverPath;
            made.duration = controller.videoEditer.getVideoDuration();
            made.generated = true;
            made.edited = true;
            activity.updateElapsed();
            activity.reportVideoCreate(made.duration, 0, activity.startTimeMillis);
            activity.goToPublish(made, activity.videoKitResult);
        }
    }

    /** Copies the unedited video (and its cover) into the Create folder, then publishes it. */
    public static class CopyVideoTask implements Runnable {
        private final TCVideoEditorActivity activity;
        private final String newVideoPath;
        private final String oldVideoPath;
        private final String oldCoverPath;
        private final String newCoverPath;

        public CopyVideoTask(TCVideoEditorActivity activity, String newVideoPath, String oldVideoPath, String oldCoverPath, String newCoverPath) {
            this.activity = activity;
            this.newVideoPath = newVideoPath;
            this.oldVideoPath = oldVideoPath;
            this.oldCoverPath = oldCoverPath;
            this.newCoverPath = newCoverPath;
        }

        @Override
        public void run() {
            try {
                // REPLACE_EXISTING lets a rerun overwrite an earlier copy at the same path.
                Files.copy(new File(oldVideoPath).toPath(), new File(newVideoPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                // The cover is copied only when its path is non-empty and names a regular file;
                // otherwise the result keeps the old cover path, even if that path is empty.
                if (!TextUtils.isEmpty(oldCoverPath) && new File(oldCoverPath).isFile()) {
                    Files.copy(new File(oldCoverPath).toPath(), new File(newCoverPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                } else {
                    activity.videoKitResult.coverPath = oldCoverPath;
                }
            } catch (IOException e) {
                activity.videoKitResult.videoPath = oldVideoPath;
                activity.videoKitResult.coverPath = oldCoverPath;
            }
            // finishEdit runs on the UI thread whether the copies succeeded or failed.
            activity.runOnUiThread(activity::finishEdit);
        }
    }

    /** "Timing" in a layer's bubble: the layer shows from the preview's time to the end. */
    public static class EditTimeCallback implements View.OnClickListener {
        private final TCVideoEditorActivity activity;

        public EditTimeCallback(TCVideoEditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Only the selected layer changes; with none selected the tap does nothing.
            FloatLayerView layer = activity.floatLayer.getSelectFloatLayerView();
            if (layer != null) {
                EditorController controller = activity.editorController;
                // Example: a video of duration 15000 played to 4000 gives the layer the range 4000
                // to 15000.
                layer.setTimeRange(controller.videoEditer.getPlayTime(), controller.videoEditer.getVideoDuration());
            }
        }
    }

    /** "Timing" in a sticker's bubble, as for a text. */
    public static class PasterEditTimeCallback extends EditTimeCallback {
        /**
         * Behaves exactly as EditTimeCallback; the selected layer, sticker or text, gets the
         * range.
         */
        public PasterEditTimeCallback(TCVideoEditorActivity activity) {
            super(activity);
        }
    }

    /** "Edit" in a text's bubble: the text is taken off the video and typed again. */
    public static class TextEditCallback implements View.OnClickListener {
        private final TCVideoEditorActivity activity;
        private final TypefaceView view;
        private final FloatLayerInfo info;

        public TextEditCallback(TCVideoEditorActivity activity, TypefaceView view, FloatLayerInfo info) {
            this.activity = activity;
            this.view = view;
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            // The layer comes off first, so the text put back into the editor is the only copy
            // until it is laid again.
            activity.floatLayer.removeFloatLayerView(view);
            // Only subtitle infos carry text; any other info opens the editor empty.
            String text = info instanceof TypefaceSubtitleInfo ? ((TypefaceSubtitleInfo) info).text : "";
            // The editor is reset first and only then given this text.
            activity.subtitleEdit.subtitleLayout.resetSubtitleEditor();
            activity.subtitleEdit.subtitleLayout.editText.setText(text);
        }
    }

    /** "Back" in the leave dialog: the edit is given up and the editor closes. */
    public static class BackConfirmListener implements DialogInterface.OnClickListener {
        private final EditorController controller;
        private final EditListener listener;

        public BackConfirmListener(EditorController controller, EditListener listener) {
            this.controller = controller;
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The back callback is disabled before finish so it cannot catch the closing back
            // press again.
            controller.backCallback.setEnabled(false);
            controller.activity.finish();
        }
    }

    /** "Wrong click" in the leave dialog: the edit goes on. */
    public static class NegativeClickListener implements DialogInterface.OnClickListener {
        private final EditorController controller;

        public NegativeClickListener(EditorController controller) {
            this.controller = controller;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Dismissing resumes the preview; nothing else in the edit changes.
            controller.coverPlayer.resumePlay();
        }
    }

    /** The preview's play state, as the stats singleton hands it on. */
    public static class PlayerCallback implements PlayStateListener {
        private final EditorController controller;

        public PlayerCallback(EditorController controller) {
            this.controller = controller;
        }
    }

    /** The music changed: its name on the music button. */
    public static class BgmObserver implements androidx.lifecycle.Observer<Integer> {
        private final TCVideoEditorActivity activity;

        public BgmObserver(TCVideoEditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged(Integer version) {
            // The version only signals a change; the name is read fresh from BgmManager each time.
            String name = app.core.video.kit.media.effect.bgm.BgmManager.Holder.INSTANCE.getCurrentBgm().name;
            // A null or empty name falls back to the generic sounds label.
            activity.bgmText.setText(TextUtils.isEmpty(name) ? activity.getString(com.next.innovation.takatak.R.string.edit_sounds) : name);
        }
    }

    /** A motion effect was laid: it is the one reported. */
    public static class FxObserver implements androidx.lifecycle.Observer<String> {
        private final TCVideoEditorActivity activity;

        public FxObserver(TCVideoEditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged(String effectId) {
            // Written into the shared EffectHolder rather than the activity, so the id outlives
            // this screen until it is reset.
            EditCaches.EffectHolder.INSTANCE.effectId = effectId;
        }
    }

    /** A time effect was chosen: it is the one reported. */
    public static class SpeedObserver implements androidx.lifecycle.Observer<String> {
        private final TCVideoEditorActivity activity;

        public SpeedObserver(TCVideoEditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged(String speedId) {
            // Kept on the activity as the latest id, stored exactly as the LiveData delivers it.
            activity.speedId = speedId;
        }
    }
}
