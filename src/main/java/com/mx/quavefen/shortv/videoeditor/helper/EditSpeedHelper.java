/*
 * Drives the time-effect panel of a video editor. Pressing an effect item starts that mode, and
 * releasing it applies the effect to the editor over the span played in between. On ACTION_DOWN,
 * onModeSelected resets earlier effects, stores the current progress in playTime, starts playback
 * and opens a timeline mark. On ACTION_UP or ACTION_CANCEL, applyPendingMode stops playback,
 * closes the mark and passes the range from playTime to the current time to applySpeedLevels or
 * applyRepeatRange. bindViews must run before any touch, and saveCurrentMode, applyCurrentMode and
 * isModified snapshot, replay and compare the chosen mode and marks.
 */
package com.mx.quavefen.shortv.videoeditor.helper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity;
import com.mx.quavefen.shortv.videoeditor.adapter.holder.SpeedViewHolder;
import com.mx.quavefen.shortv.videoeditor.bean.EffectItem;
import com.mx.quavefen.shortv.videoeditor.edit.EditorProvider;
import com.mx.quavefen.ugckit.R;
import com.mx.quavefen.ugckit.component.timeline.TimelineMarkerController;
import com.mx.quavefen.ugckit.component.timeline.TimelineMarkerController.MarkInfo;
import com.mx.quavefen.ugckit.component.timeline.VideoProgressController;
import com.mx.quavefen.ugckit.module.effect.EffectPreloader;
import com.mx.quavefen.ugckit.module.effect.PlayControlLayout;
import com.mx.quavefen.ugckit.module.effect.TimeLineView;
import com.mx.quavefen.ugckit.module.effect.time.TimeEffectManager;
import com.mx.quavefen.ugckit.editer.CoverPlayer;
import com.mx.quavefen.ugckit.editer.VideoEditerSDK;
import com.mx.quavefen.ugckit.utils.UgcConfigManager;
import com.mx.quavefen.ugckit.utils.ResourceUtils;
import com.mx.welvilor.utils.CollectionUtils;
import com.tencent.ugc.TXVideoEditConstants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class EditSpeedHelper {

    private Activity activity;

    private VideoEditerSDK videoEditorSdk;
    private CoverPlayer playerManagerKit;
    private TimelineMarkerController timelineController;
    private VideoProgressController progressController;
    /**
     * Holder pressed by the touch still in progress. While it is non-null, further ACTION_DOWN
     * events are refused, and ACTION_UP or ACTION_CANCEL clears it.
     */
    private RecyclerView.ViewHolder selectedViewHolder;
    private RecyclerProvider recyclerProvider;
    /**
     * Set only when a slow-motion or repeat mode really started playback and marking. applySpeed
     * and applyRepeat do nothing while it is false, e.g. when the player was busy or the editor
     * was null at press time.
     */
    private boolean speedApplied;
    /**
     * Last preview event reported by the player, one of the State values.
     */
    private int previewState;

    // Modes: -1 none, 1 slow motion, 2 repeat, 3 reverse
    private List<EffectItem> speedItems = new ArrayList<>();
    private int currentMode = -1;
    /**
     * Mode captured by saveCurrentMode. applyCurrentMode restores it, and isModified compares
     * currentMode against it.
     */
    private int lastMode;
    /**
     * Copy of the timeline marks taken by saveCurrentMode, kept apart from the live marker list so
     * later edits do not change it.
     */
    private List<TimelineMarkerController.MarkInfo> markInfos = new ArrayList<>();

    /**
     * Mode persisted through TimeEffectManager. resetEffects puts it back to -1 and applyReverse
     * sets it to 3.
     */
    private int editMode = -1;

    /**
     * Start time in ms of the pending effect range. It is taken from the progress position when a
     * mode is picked, and moved to the range end once the effect is applied.
     */
    private long playTime = 0;

    /**
     * Source-only constants for previewState; nothing at runtime limits the field to them.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
        int PREVIEW_PROGRESS = 0;
        int PREVIEW_FINISH = 1;
        
    }

    /**
     * Calls clear on the shared EffectPreloader and UgcConfigManager singletons, then takes the
     * SDK and player from the activity.
     */
    public EditSpeedHelper(Activity activity) {
        this.activity = activity;
        EffectPreloader.getInstance().clear();
        UgcConfigManager.getInstance().clear();
        initEditor();
    }

    /**
     * Reverse is applied at once on press rather than on release. The editMode check skips the
     * reset and restart when reverse is already active.
     */
    private void applyReverse() {
        if (editMode == 3) {
            return;
        }
        resetEffects();
        editMode = 3;
        if (videoEditorSdk.getEditer() != null) {
            videoEditorSdk.getEditer().setReverse(true);

        }
        videoEditorSdk.setReverseEnabled(true);
        playerManagerKit.restartPlay();
    }

    /**
     * Removes every time effect: the editor's speed list, repeat list and reverse flag, the
     * SDK-level reverse flag and all timeline marks. Each apply path calls this first, since only
     * one time effect is kept at a time.
     */
    private void resetEffects() {
        editMode = -1;
        if (videoEditorSdk.getEditer() != null) {
            videoEditorSdk.getEditer().setSpeedList(null);
            videoEditorSdk.getEditer().setRepeatPlay(null);
            videoEditorSdk.getEditer().setReverse(false);
        }
        videoEditorSdk.setReverseEnabled(false);

        if (timelineController != null) {
            timelineController.clearMarks();
        }
    }

    /**
     * Runs on release in repeat mode. Stopping playback first freezes the progress position, so
     * the closed mark and the repeat range end at the same time t.
     */
    private void applyRepeat() {
        if (!speedApplied) {
            return;
        }
        playerManagerKit.stopPlay();
        timelineController.finishMark();
        long t = progressController.getCurrentTimeMs();
        applyRepeatRange(playTime, t);
        setPlayTime(t);
    }

    /**
     * Same flow as applyRepeat, ending in the three-part speed split instead of a repeat range.
     */
    private void applySpeed() {
        if (!speedApplied) {
            return;
        }
        playerManagerKit.stopPlay();
        timelineController.finishMark();
        long t = progressController.getCurrentTimeMs();
        applySpeedLevels(playTime, t);
        setPlayTime(t);
    }

    /**
     * Both collaborators come from the hosting activity when it implements EditorProvider;
     * otherwise they stay null.
     */
    private void initEditor() {
        if (activity instanceof EditorProvider) {
            videoEditorSdk = (((EditorProvider) activity).getVideoEditorSdk());
            playerManagerKit = (((EditorProvider) activity).getPlayerManagerKit());
        }
    }

    private void clearSelections() {
        for (EffectItem item : speedItems) {
            item.setSelected(false);
        }
    }

    public List<EffectItem> getSpeedItems() {
        return speedItems;
    }

    /**
     * Reads back the mode and start time that saveEditState stored in the TimeEffectManager
     * singleton.
     */
    public void restoreEditState() {
        editMode = TimeEffectManager.getInstance().getEditMode();
        setPlayTime(TimeEffectManager.getInstance().getPlayTime());
    }

    public void saveEditState() {
        TimeEffectManager.getInstance().save(editMode, playTime);
    }

    /**
     * Replays the snapshot from saveCurrentMode. It restores the saved marks and item selection,
     * then reapplies the effect of the first mark only. An empty mark list stops after the
     * selection is restored, leaving no effect applied. Reverse needs no marks and is reapplied
     * directly.
     */
    public void applyCurrentMode() {
        currentMode = lastMode;
        switch (lastMode) {
            case 1:
                if (timelineController != null) {
                    resetEffects();
                    timelineController.setMarkInfoList(markInfos);
                    updateSpeedSelection(markInfos);
                    if (CollectionUtils.isEmpty(markInfos)) {
                        return;
                    }
                    TimelineMarkerController.MarkInfo markInfo = markInfos.get(0);
                    applySpeedLevels(markInfo.startTime, markInfo.endTime);
                }
                break;
            case 2:
                if (timelineController != null) {
                    resetEffects();
                    timelineController.setMarkInfoList(markInfos);
                    updateSpeedSelection(markInfos);
                    if (CollectionUtils.isEmpty(markInfos)) {
                        return;
                    }
                    TimelineMarkerController.MarkInfo markInfo = markInfos.get(0);
                    applyRepeatRange(markInfo.startTime, markInfo.endTime);
                }
                break;
            case 3:
                if (timelineController != null) {
                    resetEffects();
                    updateSpeedSelection(markInfos);
                    if (videoEditorSdk.getEditer() != null) {
                        videoEditorSdk.getEditer().setReverse(true);
                        videoEditorSdk.setReverseEnabled(true);
                        playerManagerKit.restartPlay();
                    }
                }
                break;
            case -1:
                resetEffects();
                timelineController.setMarkInfoList(markInfos);
                updateSpeedSelection(markInfos);
                break;
        }
    }

    /**
     * Marks are copied only for none, slow motion and repeat; for reverse the earlier copy is
     * kept. The current playback position also becomes the new playTime.
     */
    public void saveCurrentMode() {
        lastMode = currentMode;
        if ((currentMode == -1
                || currentMode == 1
                || currentMode == 2)
                && timelineController != null) {
            markInfos.clear();
            markInfos.addAll(timelineController.getMarkInfoList());
        }
        setPlayTime(progressController.getCurrentTimeMs());
    }

    private void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    /**
     * Reverse playback on the player is switched on only for mode 3 and off for every other mode
     * before the mode-specific step runs. The activity receives the mode as a string, e.g. "2" for
     * repeat.
     */
    private void onModeSelected(int mode, int stringId, int position) {
        currentMode = mode;
        if (mode == 3) {
            playerManagerKit.setReversePlay(true);
        } else {
            playerManagerKit.setReversePlay(false);
        }
        switch (mode) {
            case -1:
                resetMode(mode, stringId, position);
                break;
            case 1:
                applySlowMotionMode(mode, stringId, position);
                break;
            case 3:
                applyReverse();
                break;
            case 2:
                applyRepeatMode(mode, stringId, position);
                break;
        }


        if (activity != null && activity instanceof TCVideoEditorActivity) {
            ((TCVideoEditorActivity) activity).onTimeEffectSelected(String.valueOf(mode));
        }
    }

    /**
     * Starts a repeat selection at the current position. playTime is recorded before resetEffects
     * clears the editor, then playback starts there and a mark opens for the item index. If the
     * player is busy or no editor exists, speedApplied is cleared so the later release does
     * nothing.
     */
    private void applyRepeatMode(int mode, int labelRes, int index) {
        editMode = 2;
        setPlayTime(progressController.getCurrentTimeMs());
        resetEffects();
        if (playerManagerKit.busy || videoEditorSdk.getEditer() == null) {
            speedApplied = false;
            return;
        }
        speedApplied = true;
        playerManagerKit.startPlayFrom(playTime);
        timelineController.startMark(labelRes, index, mode);
    }

    /**
     * Same start sequence as applyRepeatMode, opening a slow-motion mark instead.
     */
    private void applySlowMotionMode(int mode, int labelRes, int index) {
        editMode = 1;
        setPlayTime(progressController.getCurrentTimeMs());
        resetEffects();
        if (playerManagerKit.busy || videoEditorSdk.getEditer() == null) {
            speedApplied = false;
            return;
        }
        speedApplied = true;
        playerManagerKit.startPlayFrom(playTime);
        timelineController.startMark(labelRes, index, mode);
    }

    /**
     * Must run before touch handling or mode replay, because progressController and
     * timelineController are created here. The marker controller is attached to the progress
     * view's parent, offset by the progress bar height.
     */
    public void bindViews(PlayControlLayout playControl, TimeLineView timelineView) {
        if (playerManagerKit != null) {
            playerManagerKit.addPreviewListener(new CoverPlayer.PlayerListener() {
                @Override
                public void onPreviewFinish() {
                    // When the preview ends, the SDK's play time becomes the start of the next
                    // pending range.
                    previewState = State.PREVIEW_FINISH;
                    setPlayTime(videoEditorSdk.getPlayTime());
                }

                @Override
                public void onPreviewProgress(int progress) {
                    previewState = State.PREVIEW_PROGRESS;
                }
            });
        }
        playControl.setPlayerManagerKit(playerManagerKit);
        timelineView.setVideoEditerSDK(videoEditorSdk);
        timelineView.setPlayerManagerKit(playerManagerKit);
        timelineView.initViews();

        progressController = timelineView.getVideoProgressController();

        timelineController = new TimelineMarkerController(activity);
        timelineController.attachTo(progressController.getParentView(),
                activity.getResources().getDimensionPixelOffset(R.dimen.video_progress_height));
        progressController.addMarkerView(timelineController);

    }

    // Splits the range into three equal parts, each with its own speed level.
    private void applySpeedLevels(long startTime, long endTime) {
        List<TXVideoEditConstants.TXSpeed> speedList = new ArrayList<>();
        // Integer division puts any remainder into the last part. For 1000 to 2000 ms, mid is 333,
        // which gives 1000-1333, 1333-1666 and 1666-2000.
        long mid = (endTime - startTime) / 3;
        TXVideoEditConstants.TXSpeed txSpeed   = new TXVideoEditConstants.TXSpeed();
        txSpeed.startTime   = startTime;
        txSpeed.endTime     = startTime + mid;
        txSpeed.speedLevel  = 1;
        speedList.add(txSpeed);

        TXVideoEditConstants.TXSpeed middleSpeed = new TXVideoEditConstants.TXSpeed();
        middleSpeed.startTime   = startTime + mid;
        middleSpeed.endTime     = startTime + mid * 2;
        middleSpeed.speedLevel  = 0;
        speedList.add(middleSpeed);

        TXVideoEditConstants.TXSpeed lastSpeed = new TXVideoEditConstants.TXSpeed();
        lastSpeed.startTime   = startTime + mid * 2;
        lastSpeed.endTime     = endTime;
        lastSpeed.speedLevel  = 1;
        speedList.add(lastSpeed);
        if (videoEditorSdk.getEditer() != null) {
            videoEditorSdk.getEditer().setSpeedList(speedList);
        }
        // Moves the progress bar and preview to the range end once the speeds are set.
        seekTo(endTime);
    }

    public void onTimelineChanged(RecyclerProvider recyclerProvider) {
        this.recyclerProvider = recyclerProvider;
    }

    /**
     * Appends three items, for none, slow motion and repeat, each with a themed icon and start
     * colour. Calling it twice appends the same items again.
     */
    public void loadSpeedItems(Activity activity) {
        int icon1 = ResourceUtils.getAttrResId(activity, R.attr.editerTimeEffectNormalIcon, R.drawable.motion_time_normal);
        int icon2 = ResourceUtils.getAttrResId(activity, R.attr.editerTimeEffectSlowMotionIcon, R.drawable.motion_time_slow);
        int icon3 = ResourceUtils.getAttrResId(activity, R.attr.editerTimeEffectRepeatIcon, R.drawable.motion_time_repeat);

        int normalStart = ResourceUtils.getAttrColor(activity, R.attr.editerMotionSoulOutCoverColor, R.color.transparent);
        int slowStart = ResourceUtils.getAttrColor(activity, R.attr.editerMotionSplitScreenCoverColor, R.color.screen_split_press);
        int repeatStart = ResourceUtils.getAttrColor(activity, R.attr.editerMotionRockLightCoverColor, R.color.rock_light_press);

        int normalEnd = R.color.soul_out_color_press;
        int slowEnd = R.color.screen_split_press;
        int repeatEnd = R.color.rock_light_press;

        speedItems.add(new EffectItem(activity.getString(R.string.none), icon1,
                -1, normalStart, normalEnd));

        speedItems.add(new EffectItem(activity.getString(R.string.slow_motion), icon2,
                1, slowStart, slowEnd));

        speedItems.add(new EffectItem(activity.getString(R.string.repeate), icon3,
                2, repeatStart, repeatEnd));

    }

    /**
     * A true argument hides the marker overlay with GONE; false shows it.
     */
    public void setTimelineVisible(boolean hidden) {
        if (timelineController != null) {
            timelineController.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Handles touches on one effect item. While a touch is in progress, a second ACTION_DOWN is
     * refused by returning false; every other event returns true.
     */
    public boolean onItemTouch(RecyclerView recyclerView, View view, MotionEvent motionEvent,
                               int position) {
        int action = motionEvent.getAction();
        if (selectedViewHolder != null && action == MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            if (recyclerView != null) {
                // The mode is selected on press, so playback and marking begin while the finger is
                // still down.
                selectedViewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (selectedViewHolder instanceof SpeedViewHolder) {
                    onModeSelected(((SpeedViewHolder) selectedViewHolder).getMode(),
                            ((SpeedViewHolder) selectedViewHolder).getLabelRes(), position);
                }
                // Clears the selected flag on all items, then passes the event to each visible
                // SpeedViewHolder, with true only for the touched position.
                clearSelections();
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
                    int first = linear.findFirstVisibleItemPosition();
                    int last = linear.findLastVisibleItemPosition();
                    while (first <= last) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(first);
                        if (viewHolder instanceof SpeedViewHolder) {
                            if (position == first) {
                                ((SpeedViewHolder) viewHolder).updateTouchState(view, motionEvent, true);
                            } else {
                                ((SpeedViewHolder) viewHolder).updateTouchState(view, motionEvent, false);
                            }
                        }
                        first++;
                    }
                }

            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

            // Release applies a range only for slow motion and repeat; none and reverse already
            // took effect on press.
            if (selectedViewHolder instanceof SpeedViewHolder) {
                applyPendingMode(((SpeedViewHolder) selectedViewHolder).getMode());
            }
            selectedViewHolder = null;
        }
        return true;
    }

    private void applyPendingMode(int mode) {

        switch (mode) {
            case 1:
                applySpeed();
                break;
            case 2:
                applyRepeat();
                break;

        }
    }

    /**
     * Choosing none still leaves a mark. One is opened and closed at once for this item, so the
     * timeline and the saved marks record the choice.
     */
    private void resetMode(int mode, int labelRes, int index) {
        editMode = -1;
        resetEffects();
        timelineController.startMark(labelRes, index, mode);
        timelineController.finishMark();

    }

    /**
     * Keeps the progress bar and the player preview at the same time.
     */
    private void seekTo(long ts) {
        progressController.setCurrentTimeMs(ts);
        playerManagerKit.previewAtTime(ts);
    }


    /**
     * Sets one repeat entry over the whole range with repeatTimes 3, replacing any earlier repeat
     * list, then seeks to the range end.
     */
    private void applyRepeatRange(long startTime, long endTime) {
        List<TXVideoEditConstants.TXRepeat> list = new ArrayList<>();
        TXVideoEditConstants.TXRepeat repeat = new TXVideoEditConstants.TXRepeat();
        repeat.startTime    = startTime;
        repeat.endTime      = endTime;
        repeat.repeatTimes  = 3;
        list.add(repeat);
        if (videoEditorSdk.getEditer() != null) {
            videoEditorSdk.getEditer().setRepeatPlay(list);
        }
        seekTo(endTime);
    }

    /**
     * Rebuilds item selection from the marks. Every EffectItem in a MultiTypeAdapter is
     * deselected, then the item at each mark's position is selected, and positions outside the
     * list are skipped. Does nothing without a recycler view or with another adapter type.
     */
    private void updateSpeedSelection(List<MarkInfo> list) {
        if (recyclerProvider == null || recyclerProvider.getRecyclerView() == null) {
            return;
        }
        List items;
        int count;
        RecyclerView.Adapter adapter = recyclerProvider.getRecyclerView().getAdapter();
        if (adapter instanceof MultiTypeAdapter) {
            items = ((MultiTypeAdapter) adapter).getItems();
            if (CollectionUtils.isEmpty(items)) {
                return;
            }
            count = items.size();
            for (int i = 0; i < count; i++) {
                Object item = items.get(i);
                if (item instanceof EffectItem) {
                    EffectItem effectItem = (EffectItem) item;
                    effectItem.setSelected(false);
                }
            }
            for (TimelineMarkerController.MarkInfo markInfo : list) {
                int index = markInfo.getPosition();
                if (index < 0 || index >= count) {
                    continue;
                }
                Object item = items.get(index);
                if (item instanceof EffectItem) {
                    EffectItem effectItem = (EffectItem) item;
                    effectItem.setSelected(true);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setTimelineListener(TimeLineView.OnTimeLineListener listener) {

    }

    /**
     * Reports a change when the mode differs from the snapshot. For slow motion and repeat with an
     * unchanged mode, it also compares the live marks with the saved copy by count and by
     * contains, so a moved or replaced mark counts as a change.
     */
    public boolean isModified() {
        boolean modified;
        modified = lastMode != currentMode;
        if (!modified
                && (lastMode == 1
                || lastMode == 2)
                && timelineController != null) {
            List<TimelineMarkerController.MarkInfo> markers = timelineController.getMarkInfoList();
            if (markers.size() != markInfos.size()) {
                return true;
            }
            for (TimelineMarkerController.MarkInfo info : markers) {
                if (!markInfos.contains(info)) {
                    return true;
                }
            }
        }
        return modified;
    }

    /**
     * Supplies the effect list so updateSpeedSelection can reach its adapter; it is set through
     * onTimelineChanged.
     */
    public interface RecyclerProvider {
        RecyclerView getRecyclerView();
    }

}
