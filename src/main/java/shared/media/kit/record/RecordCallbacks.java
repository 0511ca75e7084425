/*
 * Gathers the record screen's listener and task classes. Each one holds the TCVideoRecordActivity,
 * the UGCKitVideoRecord view or a panel, given at construction, and passes its event on to that
 * object's fields and methods. Most of them change shared state on the view (recordManager,
 * recordProgress, config, panel flags) and then call updateRecordControls so the controls match.
 * IntentHandler's handle must come before execute. CoverLoadTask checks the file on whatever
 * thread runs it, then posts CoverClipCallback to the main looper, where the panel's views are
 * touched.
 */
package shared.media.kit.record;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.core.sdk.beauty.listener.OnEffectListener;
import media.effect.beauty.kit.BeautyKit;

import com.mx.dalsano.anchor.view.LivePreViewLayout;
import com.mx.quavefen.beauty.model.ItemInfo;
import com.mx.quavefen.beauty.model.TabInfo;
import com.mx.quavefen.beauty.view.BeautyPanel;
import com.mx.quavefen.shortv.videochoose.TCMediaPickerActivity;
import com.mx.quavefen.shortv.videorecord.TCVideoRecordActivity;
import com.mx.quavefen.ugckit.UGCKitVideoRecord;
import com.mx.quavefen.ugckit.module.effect.bgm2.BgmActivity;
import com.mx.welvilor.utils.AppUtils;
import com.tencent.ugc.TXUGCPartsManager;

import java.io.File;

import shared.media.kit.record.module.recorder.listener.MusicChooseListener;
import shared.media.kit.record.module.recorder.listener.RecordEventListener;

/** The record screen's small listeners and tasks, each handed the screen or its record view. */
public final class RecordCallbacks {
    /**
     * The constructor is private, so the holder cannot be created from outside; only its nested
     * classes are used.
     */
    private RecordCallbacks() {
    }

    /** The album button: part 1's picker. */
    public static class AlbumClickListener implements View.OnClickListener {
        private final TCVideoRecordActivity activity;

        public AlbumClickListener(TCVideoRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Nothing here finishes the record screen, so it stays in the back stack under the
            // picker.
            activity.startActivity(new Intent(activity, TCMediaPickerActivity.class));
        }
    }

    /** The title bar's close: as Back (asks before dropping recorded parts). */
    public static class CloseClickListener implements View.OnClickListener {
        private final TCVideoRecordActivity activity;

        public CloseClickListener(TCVideoRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Going through onBackPressed lets the close button and the system Back key share one
            // path.
            activity.onBackPressed();
        }
    }

    /** Done: makes the video when it is long enough (the controller then opens the editor). */
    public static class RecordDoneClickListener implements View.OnClickListener {
        private final UGCKitVideoRecord view;

        public RecordDoneClickListener(UGCKitVideoRecord view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // All checks are left to the view's stopRecordingIfLongEnough; this listener adds
            // none.
            view.stopRecordingIfLongEnough();
        }
    }

    /** Deletes the last recorded part; the progress goes back to the parts left. */
    public static class DeleteLastPartClickListener implements View.OnClickListener {
        private final UGCKitVideoRecord view;

        public DeleteLastPartClickListener(UGCKitVideoRecord view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // getPartsManager returns null until the recorder exists, so the null test below must
            // come before the list is read.
            TXUGCPartsManager parts = view.recordManager.getPartsManager();
            // Nothing is deleted while a part is recording (recordState 1), before the recorder
            // exists, or when no part is left.
            if (view.recordManager.recordState == 1 || parts == null || parts.getPartsPathList().isEmpty()) {
                return;
            }
            view.recordManager.deleteLastPart();
            // parts is the same manager after the delete, so getDuration gives the total length of
            // the parts left; for example, parts of 3000 and 2000 ms leave 3000.
            view.recordProgress = parts.getDuration();
            view.getRecordProgressView().setProgress((int) view.recordProgress);
            // Done is shown selected only once the remaining time reaches config.minDuration, 2100
            // ms by default: 3000 selects it, 2000 does not.
            view.getIvRecordDone().setSelected(view.recordProgress >= view.config.minDuration);
            // Refreshes the other controls for the new part count.
            view.updateRecordControls();
        }
    }

    /** Quit and drop the recorded parts. */
    public static class QuitConfirmClickListener implements DialogInterface.OnClickListener {
        private final UGCKitVideoRecord view;

        public QuitConfirmClickListener(UGCKitVideoRecord view) {
            this.view = view;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Parts are deleted before the exit is reported, so the recorder holds none when the
            // listener runs; a missing listener only skips the report.
            view.recordManager.getPartsManager().deleteAllParts();
            if (view.recordListener != null) {
                view.recordListener.onExit();
            }
        }
    }

    public static class DismissClickListener implements DialogInterface.OnClickListener {
        /**
         * One shared instance serves every dialog, as the listener keeps no state.
         */
        public static final DismissClickListener INSTANCE = new DismissClickListener();

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** Cancelling the download dialog closes it. */
    public static class ProgressCancelListener implements DialogInterface.OnCancelListener {
        private final TCVideoRecordActivity activity;

        public ProgressCancelListener(TCVideoRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Dismisses the dialog that obtainProgressDialog gives for this activity, not the
            // DialogInterface passed in.
            TCVideoRecordActivity.obtainProgressDialog(activity).dismiss();
        }
    }

    /** The title bar's middle: the music library. */
    public static class MiddleClickListener implements View.OnClickListener {
        private final UGCKitVideoRecord view;

        public MiddleClickListener(UGCKitVideoRecord view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, the click does nothing.
            if (view.musicChooseListener != null) {
                view.musicChooseListener.onChooseMusic();
            }
        }
    }

    /** Opens the music library; the chosen song comes back for request 1. */
    public static class MusicChooseCallback implements MusicChooseListener {
        private final TCVideoRecordActivity activity;

        public MusicChooseCallback(TCVideoRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChooseMusic() {
            // The record screen itself is the caller handed to BgmActivity.
            BgmActivity.openFromSound(activity);
        }
    }

    /** The effect button opens the effect panel, whose chosen item is applied to the recorder. */
    public static class EffectClickListener implements View.OnClickListener, OnEffectListener {
        private final UGCKitVideoRecord view;

        public EffectClickListener(UGCKitVideoRecord view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // The panel is shown through the activity's support fragment manager, so view.activity
            // must be set and attached.
            view.getRecordEffectPanel().showEffectPanel(view.activity.getSupportFragmentManager());
        }

        @Override
        public void onEffectSelected(TabInfo tab, ItemInfo item) {
            // This listener and the beauty panel's onClick both apply items through the same
            // static onEffectItemSelected.
            UGCKitVideoRecord.onEffectItemSelected(view, tab, item);
        }

        @Override
        public void onPanelClosed() {
            // Closing the panel only refreshes the controls.
            view.updateRecordControls();
        }
    }

    /** A chosen filter's name is kept for the record report. */
    public static class BeautyChangeCallback implements BeautyKit.Listener {
        private final UGCKitVideoRecord view;

        public BeautyChangeCallback(UGCKitVideoRecord view) {
            this.view = view;
        }

        @Override
        public void onFilterChanged(String name) {
            // Only the latest name is kept; each change overwrites filterTag.
            view.filterTag = name;
        }
    }

    /** The beauty panel's close brings the record controls back. */
    public static class BeautyPanelListener implements BeautyPanel.OnBeautyListener {
        private final UGCKitVideoRecord view;

        public BeautyPanelListener(UGCKitVideoRecord view) {
            this.view = view;
        }

        @Override
        public boolean onClose() {
            // Hides the panel, refreshes the controls, then shows the right and left columns
            // again, in the same order the sound panel's close uses; it always returns true.
            view.hideBeautyPanel();
            view.updateRecordControls();
            view.showRecordRightLayout();
            view.showRecordLeftLayout();
            return true;
        }

        @Override
        public void onTabChange(TabInfo tabInfo, int position) {
        }

        @Override
        public boolean onClick(TabInfo tabInfo, int tabIndex, ItemInfo itemInfo, int itemIndex) {
            // Item clicks go to the same handler as the effect panel, and false is returned for
            // every click.
            UGCKitVideoRecord.onEffectItemSelected(view, tabInfo, itemInfo);
            return false;
        }

        @Override
        public boolean onLevelChanged(TabInfo tabInfo, int tabIndex, ItemInfo itemInfo, int itemIndex, int level) {
            // Level changes are not acted on here.
            return false;
        }
    }

    /** The double-tap hint is shown until it has run once. */
    public static class TipsAnimatorListener extends AnimatorListenerAdapter {
        private final UGCKitVideoRecord view;

        public TipsAnimatorListener(UGCKitVideoRecord view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // A cancelled animation also reaches onAnimationEnd, so the hint is hidden and marked
            // as shown then too.
            view.getTvDoubleTapTips().setVisibility(View.GONE);
            // double_tap_guide is stored as 1; apply writes asynchronously, so the value is in
            // memory at once and reaches disk later.
            AppUtils.getPrefs(view.getContext()).edit().putInt("double_tap_guide", 1).apply();
        }
    }

    /** The duration-limit tip goes when its bounce ends. */
    public static class CountdownAnimListener extends AnimatorListenerAdapter {
        private final UGCKitVideoRecord view;

        public CountdownAnimListener(UGCKitVideoRecord view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Also runs when the animation is cancelled, so the tip never stays on screen after a
            // cancel.
            view.getTvRecordDurationTips().setVisibility(View.GONE);
        }
    }

    /** The 15s/60s/Live tabs' listener: the record view they set. */
    public static class DurationListener {
        public final UGCKitVideoRecord videoRecord;

        public DurationListener(UGCKitVideoRecord videoRecord) {
            this.videoRecord = videoRecord;
        }
    }

    /** A part added or deleted: the progress bar is redrawn. */
    public static class RecordRecyclerListener implements RecordEventListener {
        private final UGCKitVideoRecord view;

        public RecordRecyclerListener(UGCKitVideoRecord view) {
            this.view = view;
        }

        @Override
        public void onRecordEvent(int type, long milliSecond) {
            // Forwarded unchanged to the view, which owns the progress bar.
            view.onRecordEvent(type, milliSecond);
        }

        @Override
        public void onRecordPartChanged() {
            // RecordManager raises this after a real pause and after a deleted part.
            view.onRecordPartChanged();
        }
    }

    /** Counts the parts started since the counters were reset. */
    public static class RecordStartTask implements Runnable {
        private final UGCKitVideoRecord view;

        public RecordStartTask(UGCKitVideoRecord view) {
            this.view = view;
        }

        @Override
        public void run() {
            // The count lives on the shared RecordStats.INSTANCE, not on the view, so it adds up
            // across record views until it is reset.
            com.mx.quavefen.ugckit.module.record.RecordStats.INSTANCE.parts++;
        }
    }

    /** A speed chosen: the recorder records at it. */
    public static class RecordSpeedClickListener {
        private final UGCKitVideoRecord view;

        public RecordSpeedClickListener(UGCKitVideoRecord view) {
            this.view = view;
        }

        public void onSpeedSelected(int speed) {
            // The speed is stored in config first, then handed to the SDK recorder;
            // recordManager.record must already be set, as init does. Values follow RecordConfig's
            // range, 0 to 4 with 2 normal.
            view.config.recordSpeed = speed;
            view.recordManager.record.setRecordSpeed(speed);
        }
    }

    /** The sound panel's close. */
    public static class SoundEffectListener {
        private final UGCKitVideoRecord view;

        public SoundEffectListener(UGCKitVideoRecord view) {
            this.view = view;
        }

        public void onClose() {
            // Hiding the mix panel and clearing mixPanelShown together keeps the flag in step with
            // what is on screen; the controls and both side columns then come back.
            view.getMixPanel().setVisibility(View.GONE);
            view.mixPanelShown = false;
            view.updateRecordControls();
            view.showRecordRightLayout();
            view.showRecordLeftLayout();
        }
    }

    /** The music panel's close. */
    public static class MusicChangeListener {
        private final UGCKitVideoRecord view;

        public MusicChangeListener(UGCKitVideoRecord view) {
            this.view = view;
        }

        public void onClose() {
            // Closing goes only through the view's setMusicPanelShown(false).
            view.setMusicPanelShown(false);
        }
    }

    /** The timer panel: a countdown of the chosen seconds, then the recording starts. */
    public static class TimerSelectListener {
        private final UGCKitVideoRecord view;

        public TimerSelectListener(UGCKitVideoRecord view) {
            this.view = view;
        }

        public void onTimerSelected(int seconds) {
            // countdownSeconds is stored before the countdown view starts, so the view holds the
            // chosen value while the countdown runs.
            view.countdownSeconds = seconds;
            view.getCountDownTimerView().start(seconds);
        }

        public void onClose() {
            // Closing the timer panel goes through the view's countdown cancel.
            view.onCountdownCancel();
        }
    }

    /** The sticker list loaded for the record view. */
    public static class StickerLoadCallback {
        private final UGCKitVideoRecord view;

        public StickerLoadCallback(UGCKitVideoRecord view) {
            this.view = view;
        }

        public void onLoaded(Object stickers) {
            // stickerTag is cleared whatever the loader returns; the stickers argument is not
            // read.
            view.stickerTag = "";
        }
    }

    /** Posted when a recording is to be restarted; nothing in this copy posts it. */
    public static class RecordEvent {
    }

    /**
     * The intent's deep-link material (music or effect): executed once per intent, once the
     * recorder is ready. The material's download is not in this copy, so no result comes.
     */
    public static class IntentHandler {
        /**
         * Observers of this value get null for a start and a non-null value for a success, as
         * DownloadCallback.onChanged reads them.
         */
        public final MutableLiveData<Object> downloadResult = new MutableLiveData<>();
        /**
         * True only after execute has run with a stored intent; handle sets it back to false.
         */
        public boolean executed;
        private Intent intent;

        /**
         * The activity is not kept, and each call gives a fresh handler.
         */
        public static IntentHandler of(TCVideoRecordActivity activity) {
            return new IntentHandler();
        }

        public void handle(Intent intent) {
            this.intent = intent;
            // A new intent resets executed, so the next execute treats it as not yet run.
            executed = false;
        }

        public void execute() {
            // With no intent stored yet, executed stays false.
            executed = intent != null;
        }
    }

    /** The deep-link download's start, success and failure. */
    public abstract static class DownloadCallback implements Observer<Object> {
        public abstract void onStart();

        public abstract void onSuccess(Object result);

        public abstract void onFailed(Object result);

        @Override
        public void onChanged(Object result) {
            // null counts as the start, and every other value as a success.
            if (result == null) {
                onStart();
            } else {
                onSuccess(result);
            }
        }
    }

    /** The clipped live cover is set on the pre-live panel once its file is there. */
    public static class CoverClipCallback implements Runnable {
        private final LivePreViewLayout layout;
        private final String path;

        public CoverClipCallback(LivePreViewLayout layout, String path) {
            this.layout = layout;
            this.path = path;
        }

        @Override
        public void run() {
            // The loading indicator goes first; the path and the hasCover flag are set before
            // loadCoverImage is called.
            layout.hideLoading();
            layout.coverUrl = path;
            layout.hasCover = true;
            layout.loadCoverImage();
        }
    }

    /** Checks the clipped cover off the main thread, then hands it to the callback on it. */
    public static class CoverLoadTask implements Runnable {
        private final String path;
        private final CoverClipCallback callback;

        public CoverLoadTask(String path, CoverClipCallback callback) {
            this.path = path;
            this.callback = callback;
        }

        @Override
        public void run() {
            // isFile is false for a missing path or a directory; then nothing is posted and the
            // loading indicator stays.
            if (new File(path).isFile()) {
                // A new Handler on the main looper lets this task run on any thread, while the
                // callback, which touches views, runs on the main one.
                new Handler(Looper.getMainLooper()).post(callback);
            }
        }
    }
}
