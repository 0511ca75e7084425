/*
 * An abstract FrameLayout that inflates record_view_base into itself and owns one RecordManager;
 * subclasses supply the listener setters. Views in the layout are looked up by id on every getter
 * call. The side-panel fields stay null until a subclass assigns them, so those getters can return
 * null. The preview, music, effect and release methods go through recordManager and its
 * TXUGCRecord, so the recorder must be set up first.
 */
package shared.media.kit.record.module.recorder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.video.kit.media.effect.bgm.BgmManager;
import app.core.video.kit.media.music.BgmInfo;

import com.mx.quavefen.beauty.view.BeautyPanel;
import com.mx.quavefen.beauty.view.EffectPanel;
import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;
import com.mx.quavefen.ugckit.component.TitleBarLayout;
import com.mx.quavefen.ugckit.module.effect.bgm.view.MixPanel;
import com.mx.quavefen.ugckit.module.mixrecord.CountDownTimerView;
import com.mx.quavefen.ugckit.module.record.RecordButton;
import com.mx.quavefen.ugckit.module.record.RecordDurationView;
import com.mx.quavefen.ugckit.module.record.RecordLeftLayout;
import com.mx.quavefen.ugckit.module.record.RecordMusicPannel;
import com.mx.quavefen.ugckit.module.record.RecordRightLayout;
import com.mx.quavefen.ugckit.module.record.RecordSpeedLayout;
import com.mx.quavefen.ugckit.module.record.ScrollFilterView;
import com.mx.quavefen.ugckit.module.record.ShootTimerSelectPanel;
import com.next.innovation.takatak.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.LinkedList;

import shared.media.kit.record.module.recorder.listener.MusicChooseListener;
import shared.media.kit.record.module.recorder.listener.RecordActionListener;
import shared.media.kit.record.module.recorder.listener.RecordListener;
import shared.media.kit.record.module.recorder.listener.RecordTapListener;

/**
 * The record view's layout (camera preview, progress, record button, duration tabs, album,
 * effect, delete and done, title bar, countdown, beauty panel; the side panels are ViewStubs that
 * the view inflates on first use) and the recorder it drives.
 */
public abstract class RecordViewBase extends FrameLayout {
    /**
     * Created with the view, so its record, config and bgmController stay null until init,
     * initConfig and prepare are called on it.
     */
    public final RecordManager recordManager = new RecordManager();
    public final Context hostContext;
    public LinkedList<String> recordedParts;
    public boolean isBusy;
    public boolean timerPanelShown;
    public String effectId;

    protected MixPanel mixPanel;
    protected EffectPanel recordEffectPanel;
    protected RecordLeftLayout recordLeftLayout;
    protected RecordMusicPannel recordMusicPanel;
    protected RecordRightLayout recordRightLayout;
    protected RecordSpeedLayout recordSpeedLayout;
    protected ShootTimerSelectPanel recordTimerSelectPanel;

    public RecordViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        // The layout is attached to this view, so the getters below find its children.
        inflate(context, R.layout.record_view_base, this);
    }

    public abstract void setOnRecordListener(RecordListener listener);

    public abstract void setOnRecordActionListener(RecordActionListener listener);

    public abstract void setOnTapListener(RecordTapListener listener);

    public abstract void setOnMusicChooseListener(MusicChooseListener listener);

    public abstract void setOnAlbumClick(OnClickListener clickListener);

    public abstract void setOnEffectClick(OnClickListener clickListener);

    public abstract void setEditVideoFlag(boolean needEdit);

    /** The title bar's middle shows the chosen music or "Select sounds". */
    public void initViews() {
        getTitleBar().setTitle(getResources().getString(R.string.select_sounds), ITitleBarLayout$POSITION.MIDDLE);
        // The bar starts at 0; the recorder's parts are not touched here.
        getRecordProgressView().setProgress(0);
    }

    public void startPreview() {
        // Uses the current recordManager settings; init and initConfig must have run, or record or
        // config is null.
        recordManager.startCameraPreview(getRecordVideoView(), 0);
    }

    public void resumeRecord() {
        // Only clears isBusy; it makes no call to the recorder.
        isBusy = false;
    }

    public void stopRecord() {
        // Pauses the current part rather than making the video; recordManager.stopRecord is what
        // makes it.
        recordManager.pauseRecord();
    }

    public void release() {
        // The recorder is released before the beauty panel.
        recordManager.release();
        getBeautyPanel().release();
    }

    /** The effect picked from a deep link or the effect list is put on the recorder. */
    public void loadEffect(String effectPath) {
        // An empty or null path leaves the current effect as it is.
        if (!TextUtils.isEmpty(effectPath)) {
            recordManager.record.getBeautyManager().setMotionTmpl(effectPath);
        }
    }

    public boolean isBgmSelected() {
        // Reads the shared BgmManager holder, not this view's bgmController, so the two can
        // disagree.
        return BgmManager.Holder.INSTANCE.hasBgm();
    }

    /** The chosen music goes on the recorder. */
    public void enableBgm() {
        BgmInfo info = recordManager.bgmController.bgmInfo;
        // With no path nothing is set; otherwise the duration that setBGM returns is stored on the
        // shared bgmInfo.
        if (!TextUtils.isEmpty(info.path)) {
            info.duration = recordManager.record.setBGM(info.path);
        }
    }

    public void refreshBgm(boolean enterPreview) {
        BgmInfo info = recordManager.bgmController.bgmInfo;
        // A missing or empty name falls back to the select_sounds string.
        getTitleBar().setTitle(TextUtils.isEmpty(info.name) ? getResources().getString(R.string.select_sounds) : info.name,
                ITitleBarLayout$POSITION.MIDDLE);
    }

    public void restoreBgmState() {
        // Only redraws the title from the stored music.
        refreshBgm(false);
    }

    public void resetBgmView() {
        // Shows select_sounds whatever music is stored; bgmInfo is not cleared.
        getTitleBar().setTitle(getResources().getString(R.string.select_sounds), ITitleBarLayout$POSITION.MIDDLE);
    }

    public void setMiddleTitleEnabled(boolean enabled) {
        // Enables or disables the whole middle group, so the music entry cannot be clicked while
        // it is disabled.
        getTitleBar().getMiddleGroup().setEnabled(enabled);
    }

    public void hideEffectPanel() {
        getRecordEffectPanel().setVisibility(GONE);
    }

    public void hideCountDownLayout() {
        getCountDownTimerView().setVisibility(GONE);
    }

    public void hideFilterLayout() {
        getScrollFilterView().setVisibility(GONE);
    }

    /** Drops every recorded part, as a new maximum asks. */
    public void resetRecordParts() {
        // Clears the recorder's parts and sets the bar to 0; recordProgress and the done button
        // are not updated here.
        recordManager.getPartsManager().deleteAllParts();
        getRecordProgressView().reset();
    }

    public TXCloudVideoView getRecordVideoView() {
        // Each lookup calls findViewById every time and returns null if the id is not in the
        // inflated layout.
        return findViewById(R.id.record_video_view);
    }

    public ScrollFilterView getScrollFilterView() {
        return findViewById(R.id.record_filter_view);
    }

    public RecordProgressView getRecordProgressView() {
        return findViewById(R.id.record_progress_view);
    }

    public TitleBarLayout getTitleBar() {
        return findViewById(R.id.title_bar);
    }

    public RecordButton getRecordButton() {
        return findViewById(R.id.record_button);
    }

    public RecordDurationView getRecordDurationView() {
        return findViewById(R.id.record_duration_view);
    }

    public ImageView getIvAlbum() {
        return findViewById(R.id.iv_album);
    }

    public TextView getTvAlbum() {
        return findViewById(R.id.tv_album);
    }

    public TextView getTvEffect() {
        return findViewById(R.id.tv_effect);
    }

    public ImageView getIvDeleteLastRecordPart() {
        return findViewById(R.id.iv_delete_last_part);
    }

    public ImageView getIvRecordDone() {
        return findViewById(R.id.iv_record_done);
    }

    public TextView getTvDoubleTapTips() {
        return findViewById(R.id.tv_double_tap_tips);
    }

    public TextView getTvRecordDurationTips() {
        return findViewById(R.id.tv_record_duration_tips);
    }

    public CountDownTimerView getCountDownTimerView() {
        return findViewById(R.id.count_down_timer_view);
    }

    public BeautyPanel getBeautyPanel() {
        return findViewById(R.id.beauty_panel);
    }

    public MixPanel getMixPanel() {
        // Null until a subclass sets mixPanel, as with the other panel getters below.
        return mixPanel;
    }

    public EffectPanel getRecordEffectPanel() {
        return recordEffectPanel;
    }

    public RecordLeftLayout getRecordLeftLayout() {
        return recordLeftLayout;
    }

    public RecordMusicPannel getRecordMusicPanel() {
        return recordMusicPanel;
    }

    public RecordRightLayout getRecordRightLayout() {
        return recordRightLayout;
    }

    public RecordSpeedLayout getRecordSpeedLayout() {
        return recordSpeedLayout;
    }

    public ShootTimerSelectPanel getRecordTimerSelectPanel() {
        return recordTimerSelectPanel;
    }
}
