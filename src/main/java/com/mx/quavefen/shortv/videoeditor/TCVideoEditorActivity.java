/*
 * Runs the video edit screen: it wires the tool buttons and layout behaviors, then builds an
 * EditorController around the single VideoEditerSDK that the edit view owns. onCreate reads the
 * intent extras and observes the music, effect and speed view models. onStart loads the video into
 * the editor while isPrepared is false, reads its info, sets the cut range and encode parameters,
 * and starts thumbnail grabbing. onNextClicked either publishes the untouched file directly or
 * hands the stickers and subtitles to the editor and starts generation. onDestroy clears the
 * shared singleton caches and releases the editor.
 */
package com.mx.quavefen.shortv.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.base.core.helper.ScreenTimer;
import app.base.core.helper.TaskExecutor;
import app.core.base.helper.ShootIdHolder;
import app.core.video.kit.media.effect.bgm.BgmManager;
import app.core.video.kit.media.music.BgmInfo;
import app.core.video.kit.result.VideoKitResult;
import app.core.video.publish.edit.state.EditRecord;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.BackConfirmListener;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.BgmObserver;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.CopyVideoTask;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.EditTimeCallback;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.FxObserver;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.LeftClickListener;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.NegativeClickListener;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.NextClickListener;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.PasterEditTimeCallback;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.PlayerCallback;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.PreviewCallback;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.ProcessCallback;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.ProcessingCallback;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.SpeedObserver;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.TextEditCallback;
import com.mx.quavefen.shortv.videoeditor.edit.EditCallbacks.ThumbnailCallback;
import com.mx.quavefen.shortv.videoeditor.edit.EditCaches.ClipManager;
import com.mx.quavefen.shortv.videoeditor.edit.EditCaches.EffectCache;
import com.mx.quavefen.shortv.videoeditor.edit.EditCaches.EffectHolder;
import com.mx.quavefen.shortv.videoeditor.edit.EditCaches.FilterCache;
import com.mx.quavefen.shortv.videoeditor.edit.EditCaches.MusicSelection;
import com.mx.quavefen.shortv.videoeditor.edit.EditCaches.PasterCache;
import com.mx.quavefen.shortv.videoeditor.edit.EditCaches.ProgressState;
import com.mx.quavefen.shortv.videoeditor.edit.EditCaches.StateCache;
import com.mx.quavefen.shortv.videoeditor.edit.EditCaches.TimelineCache;
import com.mx.quavefen.shortv.videoeditor.edit.EditHost;
import com.mx.quavefen.shortv.videoeditor.edit.EditHost.Store;
import com.mx.quavefen.shortv.videoeditor.edit.EditListener;
import com.mx.quavefen.shortv.videoeditor.edit.EditStateListener;
import com.mx.quavefen.shortv.videoeditor.edit.EditViewModels.EditViewModel;
import com.mx.quavefen.shortv.videoeditor.edit.EditViewModels.FxLiveData;
import com.mx.quavefen.shortv.videoeditor.edit.EditViewModels.FxViewModel;
import com.mx.quavefen.shortv.videoeditor.edit.EditViewModels.SpeedLiveData;
import com.mx.quavefen.shortv.videoeditor.edit.EditViewModels.SpeedViewModel;
import com.mx.quavefen.shortv.videoeditor.edit.EditorController;
import com.mx.quavefen.shortv.videoeditor.edit.EditorProvider;
import com.mx.quavefen.shortv.videoeditor.edit.FloatLayerHost;
import com.mx.quavefen.shortv.videoeditor.edit.PlayStateListener;
import com.mx.quavefen.shortv.videoeditor.edit.TypefaceHelper;
import com.mx.quavefen.shortv.videoeditor.edit.TypefaceHelper.FontDownloader;
import com.mx.quavefen.shortv.videoeditor.fragment.EditFragment;
import com.mx.quavefen.shortv.videoeditor.subtitle.SubtitleEditState;
import com.mx.quavefen.shortv.videoeditor.fragment.StickerFragment;
import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;
import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerInfo;
import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerView;
import com.mx.quavefen.ugckit.editer.CoverPlayer;
import com.mx.quavefen.ugckit.editer.FrameGrabber;
import com.mx.quavefen.ugckit.editer.VideoEditerSDK;
import com.mx.quavefen.ugckit.editer.VideoFileUtils;
import com.mx.quavefen.ugckit.editer.VideoGenerator;
import com.mx.quavefen.ugckit.module.effect.paster.PasterInfo;
import com.mx.quavefen.ugckit.module.record.RecordStats;
import com.mx.quavefen.ugckit.utils.StorageConfig;
import com.mx.welvilor.App;
import com.mx.welvilor.activity.ActivityBase;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.view.LoadingDialog;

import com.mx.quavefen.shortv.videoeditor.bean.TypefaceInfo;
import com.mx.quavefen.shortv.videoeditor.bean.TypefaceItem;
import com.mx.quavefen.shortv.videoeditor.behavior.EditBtnLayoutBottomBehavior;
import com.mx.quavefen.shortv.videoeditor.behavior.EditBtnLayoutRightBehavior;
import com.mx.quavefen.shortv.videoeditor.behavior.EditLayoutBottomBehavior;
import com.mx.quavefen.shortv.videoeditor.view.EditFloatLayerViewGroup;
import com.mx.quavefen.shortv.videoeditor.view.EditSubtitleView;
import com.mx.quavefen.shortv.videoeditor.view.TypefaceView;
import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;
import com.mx.quavefen.ugckit.component.TitleBarLayout;
import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerViewGroup;
import com.mx.quavefen.ugckit.module.effect.bgm2.BgmActivity;
import com.mx.quavefen.ugckit.module.effect.paster.view.PasterView;
import com.next.innovation.takatak.R;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑的 Activity
 */
public class TCVideoEditorActivity extends ActivityBase implements View.OnClickListener,
        UGCKitVideoEdit2.VideoProcessListener,
        EditStateListener,
        EditorController.FrameGrabberHost,
        FloatLayerHost,
        EditHost,
        CoverPlayer.Listener,
        EditorProvider {

    /**
     * Comes from the "key_video_kit_result" extra. When it is null or has no videoPath, onCreate
     * calls finish(). onNextClicked may swap its videoPath and coverPath for new paths before it
     * is passed on to publishing.
     */
    public VideoKitResult videoKitResult;      // 传入的视频文件数据

    /**
     * These extras, together with fromType, postDesc and postReferrer, are read in onCreate and
     * forwarded by goToPublish to the publisher under the same keys.
     */
    public String videoEditerId;
    public String duetTakaId;
    public String hashTag;
    public String effectType;
    public String videoType;
    public String templateType;
    public String templateId;
    /**
     * Source of the video: 1 is duet, 3 picture, 4 video, 6 share or the referrer, 7 template, and
     * any other value is shoot. A value of 1 also dims and disables the music button in onStart.
     */
    public int fromType;
    /**
     * Holds a timestamp first and an elapsed time later. onNextClicked stores the time of the
     * click, then updateElapsed replaces it with the difference. For example, a click at 10,000 ms
     * followed by updateElapsed at 12,500 ms leaves 2,500, which is reported as costTime.
     */
    public long startTimeMillis;
    public String postDesc;
    public String postReferrer;
    public TitleBarLayout titleBar;
    public EditSubtitleView subtitleEdit;
    public View rightLayout;
    public FrameLayout fragmentLayout;
    public View bottomLayout;
    /**
     * Owns the VideoEditerSDK and the float layer group, and every editor helper built in onCreate
     * shares them.
     */
    public UGCKitVideoEdit2 videoEdit;        // UGC 视频编辑控件
    public View bgmContainer;
    public TextView bgmText;
    public View cardView;
    /**
     * Taken from videoEdit in onCreate. Its child views are the stickers and text layers that
     * onPreviewProgress shows or hides and that onNextClicked turns into SDK pasters and
     * subtitles.
     */
    public EditFloatLayerViewGroup floatLayer;

    /**
     * Has no overrides. It is handed to the back-confirm listener and to the PreviewCallback set
     * in resumePreview.
     */
    public final EditListener cancelListener = new EditListener() {

    };
    /**
     * Installed as the controller's playStateListener in resumePreview and removed in
     * pausePreview, so it is attached only while the activity is resumed.
     */
    public final PlayStateListener playerListener = new PlayStateListener() {

    };
    /**
     * Created in onCreate. Most methods dereference it without a null check, so they must only run
     * after onCreate has finished.
     */
    public EditorController editorController;
    public Store store;
    /**
     * The activity's own copy of the open tool fragment, assigned from the return value of
     * switchFragment. It is separate from controller.currentFragment, and onBackPressed and
     * onNextClicked read its stack state.
     */
    public EditFragment currentFragment;
    /**
     * While false, onStart configures the editor on every start and resumePreview skips resuming
     * playback and the grabber.
     */
    public boolean isPrepared = false;

    /**
     * These IDs are sent with the "videoCreate" event in reportVideoCreate. speedId is set by
     * onTimeEffectSelected.
     */
    public String speedId = "";
    public String filterId = "";
    public String stickerId = "";
    /**
     * onNextClicked sets this to "1" on the generation path whenever the float layer group exists.
     */
    public String textFlag = "0";//0没加文字，1加了文字
    public String bubbleId = "";
    /**
     * Set by any tool tap in onClick and by onTimeEffectSelected. While it stays false and the
     * video is at most 720 wide with a bitrate of at most 5000, onNextClicked skips generation and
     * publishes the file as it is.
     */
    public boolean hasEdited = false;
    /**
     * Comes from the "locked" extra. When no music is selected, it stops onClick from opening the
     * music library, and it is forwarded to the publisher.
     */
    public boolean locked = false;

    public static final int INIT_VALUE = 0;

    /**
     * Builds the screen in order: views, the controller and its helpers, the layout behavior
     * checks, the back handler, the intent extras, the view model observers, and finally the font
     * downloads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else, because the EditHost.getStore accessor hands out this
        // instance and onDestroy clears it.
        store = new Store();// 初始化 store
        // A new edit: the post names this edit's stickers, effects, filter, speed and texts only.
        EditRecord.INSTANCE.reset();

        // The theme has to be applied before setContentView so that the layout inflates with it.
        setTheme(R.style.EditerActivityTheme);
        setContentView(R.layout.activity_video_editor);

        cardView = findViewById(R.id.card_view);

        videoEdit = (UGCKitVideoEdit2) findViewById(R.id.video_edit);
        subtitleEdit = (EditSubtitleView) findViewById(R.id.subtitle_edit);
        fragmentLayout = (FrameLayout) findViewById(R.id.fragment_layout);
        bottomLayout = findViewById(R.id.video_edit_layout_bottom);
        rightLayout = findViewById(R.id.video_edit_layout_right);

        // 添加音乐
        bgmContainer = findViewById(R.id.cl_bgm_container);
        bgmText = (TextView) findViewById(R.id.tv_bgm);
        View motionContainer = findViewById(R.id.cl_motion_container);

        View speedView = findViewById(R.id.tv_speed);
        TextView filterView = (TextView) findViewById(R.id.tv_filter);
        View stickerContainer = findViewById(R.id.cl_sticker_container);
        View subtitleContainer = findViewById(R.id.cl_subtitle_container);

        // All six tool views share this activity's onClick, which picks the action from the view
        // id.
        bgmContainer.setOnClickListener(this);
        motionContainer.setOnClickListener(this);
        speedView.setOnClickListener(this);
        filterView.setOnClickListener(this);
        stickerContainer.setOnClickListener(this);
        subtitleContainer.setOnClickListener(this);

        titleBar = (TitleBarLayout) findViewById(R.id.titleBar_layout);
        titleBar.setVisible(false, ITitleBarLayout$POSITION.RIGHT);

        Button bottomNextBtn = (Button) findViewById(R.id.btn_next_bottom);
        // The bottom next button and the title bar's right action both go through
        // NextClickListener.
        bottomNextBtn.setOnClickListener(new NextClickListener(this));

        // Depends on videoEdit having been found in the inflated layout just above.
        floatLayer = videoEdit.getEditFloatLayerViewGroup();

        // On full-screen devices the edit view loses its bottom margin and the bottom bar becomes
        // transparent, so the video reaches the screen edge.
        if (ActivityUtils.isFullScreenDevice()) {
            //全面屏的导航栏处理
            ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) videoEdit.getLayoutParams();
            layoutParams.bottomMargin = 0;
            videoEdit.setLayoutParams(layoutParams);

            bottomLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        // On notched screens the title bar is pushed down by 24dp, added to whatever top margin
        // the layout already gives it.
        if (ActivityUtils.hasNotch()) {
            //小屏的刘海处理
            int margin = AppUtils.dp2px(TCVideoEditorActivity.this, 24.0F);
            ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) titleBar.getLayoutParams();
            layoutParams.topMargin += margin;
            titleBar.setLayoutParams(layoutParams);
        }

        // The controller is filled in field by field. The generator, frame grabber and cover
        // player all wrap the same VideoEditerSDK, so generation, thumbnails and preview act on
        // one editor.
        editorController = new EditorController(TCVideoEditorActivity.this, cardView);
        FragmentActivity controllerActivity = editorController.activity;
        editorController.loadingDialog = new LoadingDialog(controllerActivity, controllerActivity.getString(R.string.processing));
        VideoEditerSDK videoEditerSDK = videoEdit.getVideoEditerSDK();
        editorController.videoEditer = videoEditerSDK;
        editorController.videoGenerator = new VideoGenerator(videoEditerSDK);
        editorController.frameGrabber = new FrameGrabber(videoEditerSDK);
        editorController.coverPlayer = new CoverPlayer(videoEditerSDK);
        // The singleton's listener is a PlayerCallback for this controller. onDestroy unregisters
        // it and sets the listener back to null.
        RecordStats recordStats = RecordStats.INSTANCE;
        recordStats.listener = new PlayerCallback(editorController); // 播放状态监听
        recordStats.register();
        CoverPlayer coverPlayer = editorController.coverPlayer;
        // This activity listens to the cover player through CoverPlayer.Listener. onDestroy clears
        // the player's listener lists.
        if (coverPlayer != null) {
            coverPlayer.addListener(this);
        }

        // The fragment container, the bottom buttons and the right buttons must each be direct
        // children of a CoordinatorLayout carrying a specific Behavior. Any mismatch throws
        // IllegalArgumentException and onCreate fails, so layout edits must keep these pairings.
        View fragmentContainer = fragmentLayout;
        if (!(fragmentContainer.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }

        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) fragmentContainer.getLayoutParams())
                .getBehavior();

        if (!(behavior instanceof EditLayoutBottomBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with EditBottomBehavior");
        }

        EditLayoutBottomBehavior editBottomBehavior = (EditLayoutBottomBehavior) behavior;

        View btnContainer = bottomLayout;

        if (!(btnContainer.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }

        CoordinatorLayout.Behavior btnBehavior = ((CoordinatorLayout.LayoutParams) btnContainer.getLayoutParams())
                .getBehavior();

        if (!(btnBehavior instanceof EditBtnLayoutBottomBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with EditBtnLayoutBottomBehavior");
        }

        EditBtnLayoutBottomBehavior editBtnLayoutBottomBehavior
                = (EditBtnLayoutBottomBehavior) btnBehavior;

        // The same local is reused for the right-hand button column.
        btnContainer = rightLayout;

        if (!(btnContainer.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }

        behavior = ((CoordinatorLayout.LayoutParams) btnContainer.getLayoutParams()).getBehavior();

        if (!(behavior instanceof EditBtnLayoutRightBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with EditBtnLayoutRightBehavior");
        }

        EditBtnLayoutRightBehavior editBtnLayoutRightBehavior =
                (EditBtnLayoutRightBehavior) behavior;

        // The controller receives the three behaviors so that it can move the panels when tool
        // fragments open and close.
        editorController.bottomBehavior = editBottomBehavior;
        editorController.btnBottomBehavior = editBtnLayoutBottomBehavior;
        editorController.btnRightBehavior = editBtnLayoutRightBehavior;

        // It is registered with this activity as the lifecycle owner and starts enabled, so back
        // presses routed through the dispatcher show the confirm dialog.
        EditBackCallback backCallback = new EditBackCallback(true);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        editorController.backCallback = backCallback;

        Intent intent = getIntent();
        // Every extra has a default when absent: 0 for key_from, false for locked, and null for
        // the strings.
        if (intent != null) {
            fromType = intent.getIntExtra("key_from", 0); // 视频来源
            videoEditerId = intent.getStringExtra("key_video_editer_id"); // 视频编辑 id

            videoKitResult = intent.getParcelableExtra("key_video_kit_result");

            intent.getStringExtra("pusher_name");
            duetTakaId = intent.getStringExtra("duet_taka_id");
            hashTag = intent.getStringExtra("hash_tag");
            effectType = intent.getStringExtra("effect_type");
            videoType = intent.getStringExtra("video_type");
            templateType = intent.getStringExtra("template_type");
            templateId = intent.getStringExtra("template_id");
            //锁定音乐，不可更改
            locked = intent.getBooleanExtra("locked", false);
            postDesc = intent.getStringExtra("post_desc");
            postReferrer = intent.getStringExtra("post_referrer");

            // 按视频来源设置统计用的 source
            if (fromType == 1) {
                videoEdit.source = "duet";
            } else if (fromType == 3) {
                videoEdit.source = "picture";
            } else if (fromType == 4) {
                videoEdit.source = "video";
            } else if (fromType == 6) {
                // The referrer, when one was given, replaces the plain "share" source.
                videoEdit.source = TextUtils.isEmpty(postReferrer) ? "share" : postReferrer;
            } else if (fromType == 7) {
                videoEdit.source = "template";
            } else {
                videoEdit.source = "shoot";
            }
        }
        // finish() only schedules closing, so the rest of onCreate still runs. onStart repeats the
        // same check before it uses the path.
        if (videoKitResult == null || TextUtils.isEmpty(videoKitResult.videoPath)) {
            finish();
        }

        // If music was already chosen before entering, the clip manager starts watching it and the
        // shared state cache is refreshed.
        BgmManager bgmManager = BgmManager.Holder.INSTANCE;
        if (bgmManager.hasSelectedBgm()) {
            ClipManager.getInstance().watch(bgmManager.getCurrentBgm());
            StateCache.INSTANCE.update();
        }

        titleBar.setVisible(false, ITitleBarLayout$POSITION.RIGHT);
        titleBar.setOnLeftClickListener(new LeftClickListener(this));
        titleBar.setOnRightClickListener(new NextClickListener(this));

        // The view models are scoped to this activity's ViewModelStore, so they outlive
        // configuration changes while the observers below are tied to this instance's lifecycle.
        ViewModelProvider.AndroidViewModelFactory factory =
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());

        // 数据观察者
        {
            EditViewModel viewModel = new ViewModelProvider(getViewModelStore(), factory)
                    .get(EditViewModel.class);

            viewModel.getMusicState().observe(this, new BgmObserver(this));
        }


        { // LiveData 数据监听
            FxViewModel fxViewModel = new ViewModelProvider(getViewModelStore(), factory)
                    .get(FxViewModel.class);

            // The LiveData is created lazily, so a view model kept across a configuration change
            // keeps its existing LiveData and value.
            if (fxViewModel.liveData == null) {
                fxViewModel.liveData = new FxLiveData();
            }
            fxViewModel
                    .liveData
                    .observe(this, new FxObserver(this));
        }


        {
            SpeedViewModel speedViewModel = new ViewModelProvider(getViewModelStore(), factory)
                    .get(SpeedViewModel.class);

            if (speedViewModel.liveData == null) {
                speedViewModel.liveData = new SpeedLiveData();
            }
            speedViewModel
                    .liveData
                    .observe(this, new SpeedObserver(this));
        }

        //下载字体TypefaceInfo

        TypefaceInfo typefaceInfo = TypefaceHelper.getTypefaceInfo();
        // For each font item, a cached file that exists is skipped and a missing one is downloaded
        // into the font directory with no callback. The loop stops at the first null item or the
        // first item without a URL, so later items are not checked.
        if (typefaceInfo != null) {
            List<TypefaceItem> typefaceItems = typefaceInfo.getTypefaceItems();
            if (typefaceItems != null && typefaceItems.size() > 0) {
                for (TypefaceItem item : typefaceItems
                ) {
                    if (item != null && !TextUtils.isEmpty(item.getItemUrl())) {
                        File font = FontDownloader.getInstance().getCachedFile(item.getItemUrl(), StorageConfig.INSTANCE.getFontDir());
                        if (font != null && font.exists()) {
                            continue;
                        }
                        FontDownloader.getInstance().download(item.getItemUrl(), StorageConfig.INSTANCE.getFontDir(), null);
                    } else {
                        break;
                    }

                }
            }
        }
    }

    /**
     * Handles back presses by asking for confirmation. The positive button goes to
     * BackConfirmListener with the controller and cancelListener, and the negative button goes to
     * NegativeClickListener.
     */
    public class EditBackCallback extends OnBackPressedCallback {

        public EditBackCallback(boolean enabled) {
            super(enabled);
        }

        @Override
        public void handleOnBackPressed() {
            TCVideoEditorActivity activity = TCVideoEditorActivity.this;
            EditorController controller = activity.editorController;
            EditListener listener = activity.cancelListener;
            AlertDialog.Builder builder = new AlertDialog.Builder(controller.activity, R.style.AlertRedButtonTheme);
            builder.setTitle(controller.activity.getString(R.string.tips));
            builder.setCancelable(true);
            builder.setMessage(R.string.confirm_cancel_edit_content);
            builder.setPositiveButton(R.string.btn_back, new BackConfirmListener(controller, listener));
            builder.setNegativeButton(controller.activity.getString(R.string.wrong_click), new NegativeClickListener(controller));
            AlertDialog dialog = builder.show();
            // -1 and -2 are AlertDialog's positive and negative button ids. The buttons exist only
            // after show(), so the all-caps change must come after it.
            dialog.getButton(-1).setAllCaps(false);
            dialog.getButton(-2).setAllCaps(false);
        }
    }

    /**
     * Loads the video into the editor when a path is present and isPrepared is false, then starts
     * the page timer that onStop reads.
     */
    @Override
    public void onStart() {
        super.onStart();

        // 配置视频编辑组件
        if (videoKitResult != null && !TextUtils.isEmpty(videoKitResult.videoPath) && !isPrepared) {
            // The start time is recorded on the edit view, and the path is set on the SDK wrapper
            // and, when one exists, on its underlying TXVideoEditer.
            UGCKitVideoEdit2 edit = videoEdit;
            String videoPath = videoKitResult.videoPath;
            edit.startTime = System.currentTimeMillis();
            VideoEditerSDK editerSDK = edit.videoEditerSDK;
            editerSDK.videoPath = videoPath;
            TXVideoEditer editer = editerSDK.editer;
            if (editer != null) {
                editer.setVideoPath(videoPath);
            }
            TXVideoEditConstants.TXVideoInfo info = edit.videoEditerSDK.getVideoInfo();
            // These defaults, resolution 2 and bitrate 5000, are used only when the video info
            // cannot be read.
            int resolution = 2;
            int bitrate = 5000;
            // When the SDK has no info yet, it is read from the file and cached on the SDK so that
            // later calls reuse it.
            if (info == null) {
                info = TXVideoInfoReader.getInstance(App.getContext()).getVideoFileInfo(videoPath);
                edit.videoEditerSDK.videoInfo = info;
            }
            if (info != null) {
                // The resolution and bitrate come from getEncodeParams using the source width and
                // bitrate, and the first and second members of the pair are read as Integer.
                Pair pair = VideoFileUtils.getEncodeParams(info.width, info.bitrate);
                resolution = (Integer) pair.first;
                bitrate = (Integer) pair.second;
                long duration = info.duration;
                // The cut range spans the whole video, from 0 to its duration. The thumbnail count
                // below is derived from this range.
                edit.videoEditerSDK.setCutTime(0L, duration);
                edit.videoEditerSDK.editer.setRenderRotation(0);
            }
            // Thumbnails are grabbed only when the edit view's context is a FrameGrabberHost,
            // which this activity is.
            if (edit.getContext() instanceof EditorController.FrameGrabberHost) {
                FrameGrabber grabber = ((EditorController.FrameGrabberHost) edit.getContext()).getFrameGrabber();
                if (grabber != null) {
                    grabber.listener = new ThumbnailCallback(edit, grabber);
                    grabber.editerSDK.thumbnailList.clear();
                    VideoEditerSDK grabberSDK = grabber.editerSDK;
                    // One thumbnail is taken per whole second of the cut, using integer division.
                    // For example, a cut from 0 to 12,800 ms gives 12 thumbnails, and a clip
                    // shorter than one second gives 0.
                    long cutStart = grabberSDK.cutStartTime;
                    long cutEnd = grabberSDK.cutEndTime;
                    // 每秒取一张缩略图
                    int count = (int) (cutEnd - cutStart) / 1000;
                    TXVideoEditConstants.TXThumbnail thumbnail = new TXVideoEditConstants.TXThumbnail();
                    thumbnail.count = count;
                    thumbnail.width = 100;
                    thumbnail.height = 100;
                    TXVideoEditer grabberEditer = grabber.editerSDK.editer;
                    if (grabberEditer != null) {
                        grabberEditer.setThumbnail(thumbnail);
                        grabberEditer.setThumbnailListener(grabber);
                        grabberEditer.setVideoProcessListener(grabber);
                        grabberEditer.setCutFromTime(cutStart, cutEnd);
                        // If processVideo throws, the grabber still receives a completion result
                        // with retCode Integer.MIN_VALUE and the exception message, so its
                        // completion handling runs either way.
                        try {
                            grabberEditer.processVideo();
                        } catch (Exception e) {
                            TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
                            result.retCode = Integer.MIN_VALUE;
                            result.descMsg = e.getMessage();
                            grabber.onProcessComplete(result);
                        }
                    }
                }
            }
            EditorController controller = editorController;
            // The bitrate is set on the generator's editer and the resolution on the generator,
            // with resolutionSet marking that it was chosen.
            TXVideoEditer generatorEditer = controller.videoGenerator.editerSDK.editer;
            if (generatorEditer != null) {
                generatorEditer.setVideoBitrate(bitrate);
            }
            VideoGenerator generator = controller.videoGenerator;
            generator.resolution = resolution;
            generator.resolutionSet = true;
            videoEdit.setOnVideoProcessListener(this);
            // Processing progress is reported to this activity, and a loading dialog covers the
            // screen until ProcessingCallback handles it.
            editorController.loadingDialog.show(new ProcessingCallback(this));
        }
        // For duets the music button is shown at 30% alpha and stops taking clicks, but it stays
        // enabled.
        if (fromType == 1) {
            bgmContainer.setAlpha(0.3f);
            bgmContainer.setEnabled(true);
            bgmContainer.setClickable(false);
            bgmText.setTextColor(getResources().getColor(R.color.white_a30));
        }
        ScreenTimer.screen("videoEditPage").start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback, generation and the loading dialog are stopped on every pause, and
        // resumePreview restores the listeners.
        pausePreview();
    }


    @Override
    public void onResume() {
        super.onResume();
        resumePreview();
    }


    @Override
    public void onStop() {
        super.onStop();

        // The timer started in onStart is stopped here. A screenViewed event is sent only when the
        // visit lasted at least 1000 ms.
        long duration = ScreenTimer.screen("videoEditPage").stop();

        if (duration >= 1000) {
            AnalyticsEvent event = AnalyticsEvent.create("screenViewed");
            event.put("source", "videoEditPage");
            event.put("duration", duration);
            event.send(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The generator's listener is dropped first, so no callback reaches this activity while it
        // is being torn down.
        EditorController controller = editorController;
        controller.videoGenerator.listener = null;

        // 清除素材剪辑信息缓存
        ClipManager.getInstance().clear();
        //清除音乐裁剪缓存
        MusicSelection.getInstance().clear();
        // The caches are created lazily with double-checked locking so that clear() always has an
        // instance. Clearing resets the sticker and filter state shared with the next editor
        // session.
        if (FilterCache.instance == null) {
            synchronized (FilterCache.class) {
                if (FilterCache.instance == null) {
                    FilterCache.instance = new FilterCache();
                }
            }
        }
        FilterCache.instance.items.clear();
        if (PasterCache.instance == null) {
            synchronized (PasterCache.class) {
                if (PasterCache.instance == null) {
                    PasterCache.instance = new PasterCache();
                }
            }
        }
        PasterCache.instance.items.clear();
        EffectCache.getInstance().items.clear();
        ProgressState progressState = ProgressState.getInstance();
        // The progress state goes back to position -1 and timestamp 0.
        progressState.position = -1;
        progressState.timestamp = 0L;
        RecordStats.INSTANCE.unregister();

        RecordStats.INSTANCE.listener = null; // 播放状态监听

        // TimelineCache is only created when missing here; it is not cleared.
        if (TimelineCache.instance == null) {
            TimelineCache.instance = new TimelineCache();
        }

        CoverPlayer progressPlayer = controller.coverPlayer;
        // Both listener lists are cleared inside blocks synchronized on the cover player's
        // progressLock and stateLock.
        synchronized (progressPlayer.progressLock) {
            progressPlayer.progressListeners.clear();
        }
        CoverPlayer statePlayer = controller.coverPlayer;
        synchronized (statePlayer.stateLock) {
            statePlayer.stateListeners.clear();
        }

        // The generate listener is removed before the underlying editer is released, and then the
        // wrapper itself is released.
        TXVideoEditer videoEditer = controller.videoEditer.editer;
        if (videoEditer != null) {
            videoEditer.setVideoGenerateListener(null);
            videoEditer.release();
        }

        controller.videoEditer.release();


        // 清空数据
        store.items.clear();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 音乐库返回的消息
        if (requestCode == 1) {
            // Request 1 returning OK opens the music edit tool and clears the selectingMusic flag.
            if (resultCode == RESULT_OK) {
                currentFragment = switchFragment("TCMusicEditFragment");
                BgmManager.Holder.INSTANCE.selectingMusic = false;
            }
        } else if (requestCode == 17) {
            // Request 17 is the code goToPublish uses. Result code 16 from it clears the
            // generating flag.
            if (resultCode == 16) {
                editorController.videoEditer.generating = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        //判断editfragment状态
        super.onBackPressed();

        // This runs after super.onBackPressed has returned. An open tool fragment whose stack
        // state is 0 is then hidden as well.
        if (currentFragment != null
                && currentFragment.getStackState() == 0) {

            editorController.hideFragment(currentFragment);
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        EditorController controller = editorController;
        //判空
        if (controller.videoEditer == null) {
            // Without an editor, a tap only shows a toast and does not count as an edit.
            AppUtils.showToast(getString(R.string.video_edit_error_toast));
            return;
        }
        // This is set before the id checks, so even a music tap that returns early counts as an
        // edit.
        hasEdited = true;
        if (viewId == R.id.cl_bgm_container) {
            // With no music or an empty music path, a locked session only shows a toast and
            // otherwise the music library opens. With music present, the music edit tool opens.
            BgmInfo info = BgmManager.Holder.INSTANCE.getCurrentBgm();
            if (info == null || TextUtils.isEmpty(info.path)) {
                if (locked) {
                    AppUtils.showToast(R.string.change_music_for_hashtag_not_allowed);
                    return;
                }
                BgmActivity.openFromSwitch(this);
                return;
            }
            currentFragment = switchFragment("TCMusicEditFragment");
        } else if (viewId == R.id.cl_sticker_container) {
            // The sticker fragment is added with container id 0, so it is not placed in any view
            // container. It is tagged "StickerBottomDialog" and receives the screen height as an
            // argument.
            int height = controller.screenHeight;
            Fragment stickerFragment = new StickerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("screenHeight", height);
            stickerFragment.setArguments(bundle);
            FragmentManager supportFragmentManager = controller.activity.getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(0, stickerFragment, "StickerBottomDialog");
            transaction.commit();
        } else if (viewId == R.id.cl_subtitle_container) {
            //点击出键盘
            if (subtitleEdit.editGroup.getVisibility()
                    != View.VISIBLE) {
                // The subtitle editor group is made visible if needed, and the editor is reset for
                // new text.
                subtitleEdit.editGroup.setVisibility(View.VISIBLE);
            }
            subtitleEdit.subtitleLayout.resetSubtitleEditor();
        } else if (viewId == R.id.cl_motion_container) {
            currentFragment = switchFragment("TcMotionFragment");
        } else if (viewId == R.id.tv_speed) {
            currentFragment = switchFragment("TcSpeedFragment");
        } else if (viewId == R.id.tv_filter) {
            currentFragment = switchFragment("TcFilterFragment");
        }
        hasEdited = true;
    }

    @Override
    public void onPreviewProgress(int progress) {
        // Each layer is visible only while progress lies inside its inclusive start and end times.
        // For a layer spanning 2000 to 5000, progress 5000 keeps it shown and 5001 hides it and
        // turns off its editing. Visibility is changed only when it differs from the target.
        if (floatLayer != null) {
            EditFloatLayerViewGroup layerViewGroup = floatLayer;
            int count = layerViewGroup.getFloatLayerViewGroup().getChildCount();
            for (int i = 0; i < count; i++) {
                FloatLayerView child = layerViewGroup.getFloatLayerViewGroup().getLayerView(i);
                long startTime = child.getStartTime();
                long endTime = child.getEndTime();
                if (progress < startTime || progress > endTime) {
                    if (child.getVisibility() != View.GONE) {
                        child.setEditing(false, false);
                        child.setVisibility(View.GONE);
                    }
                } else if (child.getVisibility() != View.VISIBLE) {
                    child.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onEditorStateChange() {

    }

    /**
     * @return 切换到对应tag的fragment
     */
    public final EditFragment switchFragment(String tag) {
        // Shows the tool fragment for a tag and returns it, with three outcomes. With no current
        // fragment, a new one is created, cached under the tag, added to fragment_layout and made
        // current. When the tag matches the current one, it is shown again,
        // controller.onFragmentHidden is called and the current fragment stays. For any other tag
        // the current fragment is hidden and the cached one is shown, or a new one is created and
        // added, and it becomes current. Transactions use commit(), which is asynchronous, so the
        // fragment may not be attached yet when it is returned.
        EditFragment fragment;
        EditorController controller = editorController;
        if (controller.currentFragment == null) {
            fragment = EditFragment.newInstance(tag);
            controller.fragments.put(tag, fragment);
            FragmentManager fragmentManager = controller.activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_layout, fragment, fragment.getEditTag());
            transaction.commit();
            controller.currentFragment = fragment;
        } else if (controller.currentFragment.getEditTag().equals(tag)) {
            //点击正在显示的fragment
            fragment = controller.currentFragment;
            FragmentManager fragmentManager = controller.activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(controller.currentFragment);
            transaction.commit();
            controller.onFragmentHidden(controller.currentFragment);
        } else {
            //点击不是正在显示的fragment
            EditFragment currentFragment = controller.currentFragment;
            //判断新fragment是否声明过
            if (controller.fragments.containsKey(tag) && controller.fragments.get(tag) != null) {
                fragment = controller.fragments.get(tag);
                FragmentManager fragmentManager = controller.activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(currentFragment);
                transaction.show(fragment);
                transaction.commit();
                controller.currentFragment = fragment;
            } else {
                //没有生成过
                fragment = EditFragment.newInstance(tag);
                controller.fragments.put(tag, fragment);
                FragmentManager fragmentManager = controller.activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(currentFragment);
                transaction.add(R.id.fragment_layout, fragment, fragment.getEditTag());
                transaction.commit();
                controller.currentFragment = fragment;
            }
        }
        return fragment;
    }

    @Override
    public View getEditView() {
        return videoEdit;
    }

    /**
     * Publishes without generating. updateElapsed must run before reportVideoCreate, otherwise the
     * raw timestamp would be reported as costTime. The same result object is passed as both the
     * published video and the original.
     */
    public final void finishEdit() {
        videoKitResult.generated = false;
        updateElapsed();
        reportVideoCreate(videoKitResult.duration, 0, startTimeMillis);
        goToPublish(videoKitResult, videoKitResult);
    }

    //点击发布
    public void onNextClicked() {
        // Handles the next action as a chain of early exits, and a template is recognised by the
        // videoType "from_picture_join".
        boolean isTemplate
                = "from_picture_join".equals(videoType);

        // A press while a tool fragment is in stack state 0 or 1 only closes it, refreshes the
        // state cache and resets the preview. A later press moves on.
        if (currentFragment != null
                && (currentFragment.getStackState() == 0
                || currentFragment.getStackState() == 1)) {

            editorController.hideFragment(currentFragment);
            EditorController controller = editorController;
            StateCache.INSTANCE.update();
            controller.coverPlayer.resetPreview(true);
            return;
        }

        // Likewise, a press during subtitle editing (state 0 or 1) sets the state to 2, hides the
        // editor and the keyboard, and stops there.
        if (subtitleEdit != null
                && (subtitleEdit.getState() == 0
                || subtitleEdit.getState() == 1)) {
            EditSubtitleView subtitleView = subtitleEdit;
            SubtitleEditState editState = subtitleView.editState;
            editState.state = 2;
            editState.callback.hideEditor();
            AppUtils.hideKeyboard(this);
            return;

        }
        // The click time is stored here and later turned into the elapsed costTime by
        // updateElapsed.
        startTimeMillis = System.currentTimeMillis();
        boolean isBgmEmpty = TextUtils.isEmpty(MusicSelection.getInstance().musicPath);

        // Templates cannot be published without selected music.
        if (isTemplate && isBgmEmpty) {
            AppUtils.showToast(R.string.toast_select_music_please);
            return;
        }

        if (getVideoEditer() != null) {
            TXVideoEditConstants.TXVideoInfo info = getVideoEditer().getVideoInfo();
            if (info != null) {
                // The current music's originAudioState becomes 1 when the source has audio (sample
                // rate above 0) and 0 when it has none.
                int audioSampleRate = info.audioSampleRate <= 0 ? 0 : 1;
                //获取原音音乐状态
                BgmInfo currentBgm = BgmManager.Holder.INSTANCE.currentBgm;
                if (currentBgm != null) {
                    currentBgm.originAudioState = audioSampleRate;
                }
            }

            // A video with no audio of its own also needs selected music before it can be
            // published.
            if (info != null && info.audioSampleRate <= 0 && isBgmEmpty) {
                AppUtils.showToast(R.string.toast_select_music_please);
                return;
            }
        }

        // 当视频宽度大于 720 或码率大于 5000 时转码
        boolean needEdit = false;
        // Transcoding is needed when the video is wider than 720 or has a bitrate above 5000. For
        // example, 1080 wide needs it, while 720 wide at 4000 does not.
        if (getVideoEditer() != null && getVideoEditer().videoInfo != null) {

            TXVideoEditConstants.TXVideoInfo videoInfo = getVideoEditer().videoInfo;
            // 视频宽大于 720 或则 视频的码率大于 5000
            needEdit = (videoInfo != null) && (videoInfo.width > 720 || videoInfo.bitrate > 5000);
        }

        boolean neverEdit = !hasEdited;

        // 不需要编辑直接发布
        if (neverEdit && !needEdit) {
            // 视频是否已在 Create 目录下
            boolean inCreateDir = false;
            // Finds out whether the file already sits in the "Create" directory. The base
            // directory is StorageConfig.rootDir when it is a readable and writable directory,
            // otherwise external files, then internal files, and the fallback is saved back to
            // rootDir. File.equals compares the path names, not canonical paths.
            String videoPath = videoKitResult.videoPath;
            if (!TextUtils.isEmpty(videoPath)) {
                File file = new File(videoPath);
                if (file.isFile() && file.getParentFile() != null && file.getParentFile().isDirectory()) {
                    File parentFile = file.getParentFile();
                    File rootDir = StorageConfig.rootDir;
                    File baseDir;
                    if (rootDir != null && rootDir.isDirectory() && StorageConfig.rootDir.canRead() && StorageConfig.rootDir.canWrite()) {
                        baseDir = StorageConfig.rootDir;
                    } else {
                        baseDir = App.appContext.getExternalFilesDir(null);
                        if (baseDir == null) {
                            baseDir = App.appContext.getFilesDir();
                        }
                        StorageConfig.rootDir = baseDir;
                    }
                    File createDir = new File(baseDir, "Create");
                    if (!createDir.isDirectory()) {
                        createDir.mkdirs();
                    }
                    inCreateDir = parentFile.equals(createDir);
                }
            }
            if (!inCreateDir) {
                // 不在 Create 目录时换到新路径，异步处理后再发布
                String newVideoPath = VideoFileUtils.newVideoPath();
                String newCoverPath = newVideoPath.replace(".mp4", ".jpg");
                VideoKitResult result = videoKitResult;
                String oldVideoPath = result.videoPath;
                String oldCoverPath = result.coverPath;
                result.videoPath = newVideoPath;
                result.coverPath = newCoverPath;
                TaskExecutor.getExecutor().execute(new CopyVideoTask(this, newVideoPath, oldVideoPath, oldCoverPath, newCoverPath));
                return;
            }
            // The file is already in the Create directory, so it is published as it is.
            finishEdit();
            return;
        }

        EditorController controller = editorController;
        UGCKitVideoEdit2 edit = videoEdit;
        MusicSelection.getInstance();
        // The state cache is refreshed, and when music with a path is selected its id, name and
        // info are copied onto the edit view.
        StateCache.INSTANCE.update();
        BgmInfo bgmInfo = BgmManager.Holder.INSTANCE.getCurrentBgm();
        if (bgmInfo != null && !TextUtils.isEmpty(bgmInfo.path)) {
            edit.setMusicId(bgmInfo.id);
            edit.setMusicName(bgmInfo.name);
            edit.setMusicInfo(bgmInfo);
        }

        // 贴纸
        if (((FloatLayerHost) controller.activity).getFloatLayer() != null) {
            // Each PasterView becomes an SDK paster with a rect taken from its image x, y and
            // width. Child type 2 becomes an animated paster with its icon folder and rotation,
            // type 1 becomes a static paster with its rotated bitmap, and other types are skipped.
            FloatLayerViewGroup floatLayerViewGroup = ((FloatLayerHost) controller.activity).getFloatLayer().getFloatLayerViewGroup();
            if (floatLayerViewGroup != null) {
                ArrayList<TXVideoEditConstants.TXAnimatedPaster> animatedPasters = new ArrayList<>();
                ArrayList<TXVideoEditConstants.TXPaster> pasters = new ArrayList<>();
                for (int i = 0; i < floatLayerViewGroup.getChildCount(); i++) {
                    FloatLayerView child = floatLayerViewGroup.getLayerView(i);
                    if (child instanceof PasterView) {
                        TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
                        rect.x = child.getImageX();
                        rect.y = child.getImageY();
                        rect.width = child.getImageWidth();
                        PasterView pasterView = (PasterView) child;
                        int childType = pasterView.getChildType();
                        if (childType == 2) {
                            TXVideoEditConstants.TXAnimatedPaster paster = new TXVideoEditConstants.TXAnimatedPaster();
                            paster.animatedPasterPathFolder = pasterView.getIconPath();
                            paster.startTime = child.getStartTime();
                            paster.endTime = child.getEndTime();
                            paster.frame = rect;
                            paster.rotation = child.getImageRotate();
                            animatedPasters.add(paster);
                        } else if (childType == 1) {
                            TXVideoEditConstants.TXPaster paster = new TXVideoEditConstants.TXPaster();
                            paster.pasterImage = child.getRotateBitmap();
                            paster.startTime = child.getStartTime();
                            paster.endTime = child.getEndTime();
                            paster.frame = rect;
                            pasters.add(paster);
                        }
                    }
                }
                TXVideoEditer videoEditer = controller.videoEditer.editer;
                if (videoEditer != null) {
                    videoEditer.setAnimatedPasterList(animatedPasters);
                    videoEditer.setPasterList(pasters);
                }
            }
        }

        // 字幕
        if (((FloatLayerHost) controller.activity).getFloatLayer() != null) {
            // Each TypefaceView becomes a subtitle made from its rotated bitmap, its rect and its
            // time range.
            FloatLayerViewGroup floatLayerViewGroup = ((FloatLayerHost) controller.activity).getFloatLayer().getFloatLayerViewGroup();
            if (floatLayerViewGroup != null) {
                FragmentActivity activity = controller.activity;
                if (activity != null && activity instanceof TCVideoEditorActivity) {
                    ((TCVideoEditorActivity) activity).textFlag = "1";
                }
                ArrayList<TXVideoEditConstants.TXSubtitle> subtitles = new ArrayList<>();
                for (int i = 0; i < floatLayerViewGroup.getChildCount(); i++) {
                    FloatLayerView child = floatLayerViewGroup.getLayerView(i);
                    if (child instanceof TypefaceView) {
                        TXVideoEditConstants.TXSubtitle subtitle = new TXVideoEditConstants.TXSubtitle();
                        subtitle.titleImage = child.getRotateBitmap();
                        TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
                        rect.x = child.getImageX();
                        rect.y = child.getImageY();
                        rect.width = child.getImageWidth();
                        subtitle.frame = rect;
                        subtitle.startTime = child.getStartTime();
                        subtitle.endTime = child.getEndTime();
                        subtitles.add(subtitle);
                    }
                }
                TXVideoEditer videoEditer = controller.videoEditer.editer;
                if (videoEditer != null) {
                    videoEditer.setSubtitleList(subtitles);
                }
            }
        }
        // Generation is flagged, a loading dialog with ProcessCallback is shown, preview playback
        // is paused, and then the generator starts.
        controller.videoEditer.generating = true;
        controller.loadingDialog.show(new ProcessCallback(controller));
        controller.coverPlayer.pause();
        controller.videoGenerator.start(false);
    }

    @Override
    public VideoEditerSDK getVideoEditer() {
        // Returns null before onCreate has built the controller.
        EditorController controller = editorController;
        return controller != null ? controller.videoEditer : null;
    }

    public void updateElapsed() {
        // Must run exactly once after onNextClicked stores the click time. For example, a click at
        // 10,000 ms and a call at 12,500 ms give 2,500, and a second call would subtract 2,500
        // from the current time.
        this.startTimeMillis = System.currentTimeMillis() - this.startTimeMillis;
    }

    /**
     * 停止预览
     */
    public void pausePreview() {
        // Runs from onPause. It pauses the cover player, stops the generator, dismisses the dialog
        // and detaches the play state listener.
        EditorController controller = editorController;
        controller.coverPlayer.pause();
        controller.videoGenerator.stop();
        controller.loadingDialog.dismiss();
        editorController.playStateListener = null;
    }

    public void resumePreview() {
        EditorController controller = editorController;
        // A new PreviewCallback is installed on every resume. Playback and the grabber resume only
        // when isPrepared is true.
        controller.videoGenerator.listener = new PreviewCallback(controller, cancelListener);
        controller.playStateListener = playerListener;
        if (isPrepared) {
            videoEdit.resumePlay();
            editorController.resumeGrabber();
        }
    }

    public final void goToPublish(VideoKitResult result, VideoKitResult src) {
        // Returns without doing anything when the result is null or its video file does not exist.
        if (result == null) {
            return;
        }
        if (!VideoFileUtils.exists(result.videoPath)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_video_kit_result", result);
        bundle.putString("duet_taka_id", duetTakaId);
        bundle.putBoolean("locked", locked);
        bundle.putString("hash_tag", hashTag);
        bundle.putString("key_video_editer_id", videoEditerId);
        bundle.putString("effect_type", effectType);
        // src is stored under "key_video_original_path" next to the result. finishEdit passes the
        // same object for both.
        bundle.putParcelable("key_video_original_path", src); // 转码前的视频文件
        bundle.putString("video_type", videoType);
        bundle.putString("template_type", templateType);
        bundle.putString("template_id", templateId);
        bundle.putInt("key_from", fromType);//from 传递下去
        bundle.putString("post_desc", postDesc);
        bundle.putString("post_referrer", postReferrer);
        Intent intent = new Intent(TCVideoEditorActivity.this, TCVideoPublisherActivity.class);
        intent.putExtras(bundle);
        // Request code 17 is the one onActivityResult checks for, and this activity then finishes.
        startActivityForResult(intent, 17);
        finish();
    }

    /**
     * Sends one "videoCreate" event with the music id from the edit view, the effect id from
     * EffectHolder, the IDs collected on this activity, the elapsed cost and the cancelled flag.
     */
    public final void reportVideoCreate(long resultDuration, int isCancelled, long costTime) {
        String musicId = videoEdit.getMusicId();
        String effectId = EffectHolder.INSTANCE.getEffectId();
        AnalyticsEvent event = AnalyticsEvent.create("videoCreate");
        event.put("shootID", ShootIdHolder.shootId);
        event.put("videoLength", String.valueOf(resultDuration));
        event.put("audioID", musicId);
        event.put("effectID", effectId);
        event.put("speedID", speedId);
        event.put("filterID", filterId);
        event.put("stickerID", stickerId);
        event.put("text", textFlag);
        event.put("bubbleID", bubbleId);
        event.put("costTime", costTime);
        event.put("isCancelled", isCancelled);
        event.send(true);
    }

    @Override
    public void addFloatLayer(FloatLayerInfo info) {
        // Adds a text layer only when the info is not already in floatLayerInfos, which is checked
        // with contains. A duplicate or a missing view group leaves view null, so the method
        // returns.
        if (floatLayer != null && info != null) {
            EditFloatLayerViewGroup layerViewGroup = floatLayer;
            TypefaceView view = null;

            if (!layerViewGroup.floatLayerInfos.contains(info)) {
                layerViewGroup.floatLayerInfos.add(info);
                FloatLayerViewGroup viewGroup = layerViewGroup.getFloatLayerViewGroup();
                float tempWidth = info.width;
                float tempHeight = info.height;
                float rotation = info.rotation;
                float scale = info.scale;
                if (viewGroup != null) {
                    view = TypefaceHelper.createTypefaceView(
                            layerViewGroup.context,
                            viewGroup,
                            info,
                            true);
                    // The stored size is applied only when both dimensions are positive. A
                    // rotation of -1 means none was set, and the scale is always applied.
                    if (tempWidth > 0 && tempHeight > 0) {

                        view.setSize(tempWidth, tempHeight);
                    }
                    if (rotation != -1) {
                        //按照之前设置好的rotaion旋转
                        view.setImageRotation(rotation);
                    }
                    view.setScale(scale);
                    view.updateLayout();
                    viewGroup.layerViews.add(view);
                    viewGroup.addView(view);
                    view.setOnClickListener(viewGroup);
                    view.setTouchEventListener(viewGroup);
                }
            }
            if (view == null) {
                return;
            }

            // A range with a negative end, a negative start, or an end at or before the start is
            // replaced by the whole video from 0 to its duration. For example, start 3000 and end
            // 3000 become the full video, but only when the video info is available.
            if (info.startTime < 0
                    || info.endTime < 0
                    || info.endTime
                    <= info.startTime) {
                if (editorController != null) {
                    if (editorController.videoEditer != null
                            && editorController.videoEditer.getVideoInfo() != null) {
                        view.setTimeRange((long) 0, editorController.videoEditer.getVideoInfo().duration);
                    }
                }
            } else {
                view.setTimeRange(info.startTime, info.endTime);
            }
            view.setEditTimeListener(new EditTimeCallback(this));
            view.setEditSubtitleListener(new TextEditCallback(this, view, info));
        }
    }

    @Override
    public EditFloatLayerViewGroup getFloatLayer() {
        return floatLayer;
    }

    public void addPaster(PasterInfo info) {
        // Unlike addFloatLayer, this does not check for duplicates.
        if (floatLayer != null && info != null) {
            EditFloatLayerViewGroup layerViewGroup = floatLayer;
            Context context = layerViewGroup.context;
            PasterView view = null;
            FloatLayerViewGroup viewGroup = layerViewGroup.getFloatLayerViewGroup();

            if (viewGroup != null) {
                int type = info.type;

                String path = null;
                Bitmap decodeFile = null;

                // Only types 1 and 2 decode a bitmap from info.path. Other types leave both the
                // path and the bitmap null.
                if (type == 2) {
                    path = info.path;//贴纸路径
                    decodeFile = BitmapFactory.decodeFile(path);
                } else if (type == 1) {
                    path = info.path;//贴纸资源文件
                    decodeFile = BitmapFactory.decodeFile(path);
                }

                view = (PasterView) View.inflate(context, R.layout.layout_paster_operation_view, null);
                view.setFloatLayerInfo(info);
                view.setPasterPath(path);
                view.setChildType(info.type);
                view.setIconPath(info.path);

                view.setSize(info.width, info.height);
                view.setScale(info.scale);
                if (info.rotation != -1) {
                    //按照之前设置好的rotaion旋转
                    view.setImageRotation(info.rotation);
                }
                view.setPasterName(info.name);
                // Pasters added this way are neither editable nor deletable, and their size is set
                // even when it is zero.
                view.editable = false;
                view.deletable = false;
                if (decodeFile != null) {
                    view.setImageBitamp(decodeFile);
                }
                viewGroup.layerViews.add(view);
                viewGroup.addView(view);
                view.setOnClickListener(viewGroup);
                view.setTouchEventListener(viewGroup);
            }
            if (view == null) {
                return;
            }

            // Ranges are checked with the same rule as in addFloatLayer, falling back to the whole
            // video when the video info is available.
            if (info.startTime < 0
                    || info.endTime < 0
                    || info.endTime
                    <= info.startTime) {
                if (editorController != null) {
                    if (editorController.videoEditer != null) {
                        TXVideoEditConstants.TXVideoInfo videoInfo = editorController.videoEditer.getVideoInfo();
                        if (videoInfo != null) {
                            view.setTimeRange((long) 0, videoInfo.duration);
                        }
                    }
                }
            } else {
                view.setTimeRange(info.startTime, info.endTime);
            }
            view.setEditTimeListener(new PasterEditTimeCallback(this));
        }
    }

    @Override
    public TitleBarLayout getTitleBar() {
        return titleBar;
    }


    @Override
    public Store getStore() {
        return store;
    }

    /**
     * Immersive mode follows whether the device has a notch.
     */
    @Override
    public boolean isImmersive() {
        return ActivityUtils.hasNotch();
    }

    @Override
    public CoverPlayer getCoverPlayer() {
        return editorController != null ? editorController.coverPlayer : null;
    }

    /**
     * Both accessors delegate to the null-safe getters, so they return null before onCreate.
     */
    @Override
    public VideoEditerSDK getVideoEditorSdk() {
        return getVideoEditer();
    }

    @Override
    public CoverPlayer getPlayerManagerKit() {
        return getCoverPlayer();
    }

    /** A time effect was chosen (its mode as text): it is the one reported and posted, and the video counts as edited. */
    public void onTimeEffectSelected(String mode) {
        // Integer.parseInt throws for a non-numeric mode after speedId has already been set, so
        // hasEdited stays unchanged in that case.
        speedId = mode;
        EditRecord.INSTANCE.speed = Integer.parseInt(mode);
        hasEdited = true;
    }

    @Override
    public FrameGrabber getFrameGrabber() {
        return editorController != null ? editorController.frameGrabber : null;
    }

    @Override
    public float getVideoRatio(int fullHeight) {
        // The ratio is the height left after the fragment panel and 16dp, divided by the full
        // height. For example, with a full height of 2000, a panel of 600 and dp16 of 48, the
        // result is 1352 / 2000 = 0.676. The method returns -1 for a non-positive height or a
        // missing panel, and before layout the measured height is 0.
        if (fullHeight > 0 && fragmentLayout != null) {
            return (float) (fullHeight - fragmentLayout.getMeasuredHeight() - ActivityUtils.toInt(getResources().getDimension(R.dimen.dp16))) / (float) fullHeight;
        }
        return -1;
    }

}
