/*
 * Runs the final post screen for a short video. It starts from either a fresh editor result or a
 * saved draft taken from the launching intent, then shows the cover. The user writes a description
 * with hashtag and mention suggestions and sets privacy, comments, duet, save-to-device and
 * language. From there the user either saves a draft or posts. Hashtag and mention lookups are
 * debounced through one Handler and share the mentionLoading flag and the suggestCall handle.
 * Saving and posting both need the user's draft count, cached in draftResult, with draftSaving
 * marking a count query still running. At 100 or more drafts a save is refused and a post asks for
 * confirmation; posting builds a JSON description of the upload, stores the draft and hands
 * everything to the home screen through an intent.
 */
package com.mx.quavefen.shortv.videopublish;

import com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.helper.ShootIdHolder;
import app.core.base.helper.VideoUtils;
import app.core.base.listener.ItemClickListener;
import app.core.base.listener.OnValueSelectedListener;
import app.core.base.listener.SimpleLoginCallback;
import app.base.core.helper.ScreenTimer;
import app.base.core.helper.TaskExecutor;
import app.core.editor.ui.listener.BackClickListener;
import app.core.video.common.text.StringUtils;
import app.core.video.kit.ImageLoader;
import app.core.video.kit.media.effect.bgm.BgmManager;
import app.core.video.kit.media.effect.sticker.StickerItem;
import app.core.video.kit.media.music.BgmInfo;
import app.core.video.kit.result.VideoKitResult;
import app.core.video.kit.text.model.TextItem;
import app.core.video.publish.PostFileChecker;
import app.core.video.publish.edit.state.EditRecord;
import app.core.video.publish.event.PublishEvent;
import app.core.video.publish.publisher.CommentSwitchTouchListener;
import app.core.video.publish.publisher.DescriptionInputFilter;
import app.core.video.publish.publisher.DraftButtonClickListener;
import app.core.video.publish.publisher.DraftCountCallback;
import app.core.video.publish.publisher.DraftFileCopyTask;
import app.core.video.publish.publisher.DuetInsertClickListener;
import app.core.video.publish.publisher.HashInputListener;
import app.core.video.publish.publisher.HashTagButtonClickListener;
import app.core.video.publish.publisher.HashTagInsertClickListener;
import app.core.video.publish.publisher.HashTagScrollListener;
import app.core.video.publish.publisher.HashTagSuggestCallback;
import app.core.video.publish.publisher.LanguageTagsCallback;
import app.core.video.publish.publisher.LocationPermissionCallback;
import app.core.video.publish.publisher.LocationSettingsListener;
import app.core.video.publish.publisher.MentionActionListener;
import app.core.video.publish.publisher.MentionButtonClickListener;
import app.core.video.publish.publisher.MentionInputListener;
import app.core.video.publish.publisher.MentionInsertClickListener;
import app.core.video.publish.publisher.MentionScrollListener;
import app.core.video.publish.publisher.PostButtonClickListener;
import app.core.video.publish.publisher.PrivacyClickListener;
import app.core.video.publish.publisher.PublishDraftSavedCallback;
import app.core.video.publish.publisher.SaveVideoIconClickListener;
import app.core.video.publish.publisher.SaveVideoTextClickListener;
import app.core.video.publish.publisher.SelectCoverClickListener;
import app.core.video.publish.publisher.ThumbnailClickListener;
import app.core.video.publish.publisher.binder.LanguageTagBinder;
import app.core.video.publish.publisher.binder.SuggestHashTagBinder;
import app.core.video.publish.publisher.model.VideoDraft;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.mx.quavefen.shortv.videopublish.binder.PublisherItemBinder;
import com.mx.quavefen.shortv.videopublish.binder.StringItemBinder;
import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;
import com.mx.welvilor.activity.ActivityBase;
import com.mx.welvilor.data.ConfigManager;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.network.ApiUrls;
import com.mx.welvilor.network.HttpClient;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.utils.LogUtils;
import com.mx.welvilor.utils.PermissionCallback;
import com.mx.welvilor.utils.PermissionsUtil;
import com.mx.welvilor.view.LoadingDialog;
import com.mx.welvilor.view.SpacingItemDecoration;
import com.tencent.qcloud.ugckit.utils.FileUtils;
import com.tencent.qcloud.xiaoshipin.database.UploadDraftManager;
import com.tencent.qcloud.xiaoshipin.database.callback.IDraftData;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mx.quavefen.beauty.model.ItemInfo;
import com.mx.quavefen.shortv.model.PublisherGroup;
import com.mx.quavefen.shortv.model.SuggestHashTag;
import com.mx.quavefen.shortv.model.SuggestMentionBean;
import com.mx.quavefen.shortv.model.SuggestTagList;
import com.mx.quavefen.shortv.model.UserLocation;
import com.mx.quavefen.ugckit.component.TitleBarLayout;
import com.mx.welvilor.fromstack.From;
import com.mx.welvilor.list.MxRecyclerView;
import com.mx.welvilor.model.LanguageTagItem;
import com.mx.welvilor.model.LanguageTags;
import com.mx.welvilor.module.PublisherBean;
import com.mx.welvilor.module.SpecificRange;
import com.mx.welvilor.module.UploadSpecificBean;
import com.mx.welvilor.view.richtext.RichEditText;
import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.ILoginCallback;
import com.torvitec.login.open.UserManager;
import com.next.innovation.takatak.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Acts as three listeners at once. As its own click listener it hides the keyboard on background
 * taps. As the Google API connection callback it starts the location permission request. As the
 * value listener it receives the chosen privacy index.
 */
public class TCVideoPublisherActivity extends ActivityBase
        implements GoogleApiClient.ConnectionCallbacks, View.OnClickListener, OnValueSelectedListener {

    /**
     * Request code for the cover picker; onActivityResult checks for the same value 0 written as a
     * literal.
     */
    public static final int COVER_REQUEST_CODE = 0;

    public final String TAG = TCVideoPublisherActivity.class.getSimpleName();

    /**
     * Requested together in onConnected with request code 1; requestLocation goes ahead when
     * either one is granted.
     */
    public final String[] LOCATION_PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    /**
     * Non-null when the screen was opened on a saved draft, or once saveDraft or publish creates
     * one; it is reused so a repeated save writes the same record object.
     */
    public VideoDraft draft;
    public GoogleApiClient googleClient;
    /**
     * 17 when opened from the editor with no draft, 18 when opened on a draft. It decides whether
     * cancelling reopens the editor and where a re-saved draft returns.
     */
    public int sourceType;
    public VideoKitResult videoKit;
    /**
     * Editor result exactly as received in the intent; the cancel dialog passes it back to the
     * editor.
     */
    public VideoKitResult originalVideoKit;
    public BgmInfo musicInfo;
    public ImageView saveVideoIcon;
    public TextView saveVideoText;
    public RoundedImageView thumbnail;
    public UserLocation userLocation;
    /**
     * Mirrors the save-to-device choice; setSaveVideoChecked only repaints the icon and text and
     * does not change this field.
     */
    public boolean saveVideo = true;
    /**
     * Index of the draft in the caller's list, read from the intent and returned unchanged in the
     * result after a draft is re-saved; -1 when not given.
     */
    public int position = -1;
    public SwitchCompat duetSwitch;
    public SwitchCompat commentSwitch;
    public View commentsIcon;
    public View commentsText;
    /**
     * Index into privacyTitles; updatePrivacyText shows the matching title and onValueSelected
     * replaces the index.
     */
    public int viewPrivacy = 0;
    public TextView privacyText;
    public String[] privacyTitles;
    /**
     * Cached draft count for this user and video. -1 means not known yet, so save and post must
     * query it first; 100 or more means the draft box is full.
     */
    public int draftResult = -1;
    /**
     * True while a draft count query is running; save and post then show the loading dialog and
     * return instead of starting a second query.
     */
    public boolean draftSaving = false;
    /**
     * Set when a save or post starts; the draft callbacks, the full-box paths and finishToHome
     * clear it again.
     */
    public boolean publishing;
    public String hashTags;
    public String videoType;
    public String editorId;
    public LoadingDialog loadingDialog;
    /**
     * Marks a running suggestion request. Hashtag and mention lookups both set it, and a new
     * lookup cancels suggestCall first when it is set.
     */
    public boolean mentionLoading = false;
    /**
     * Created while the activity is constructed on the main thread, so the debounce runnables run
     * there; onDestroy clears everything queued on it.
     */
    public final Handler handler = new Handler();
    /**
     * Last group header added to the mention list; kept across pages so a group that continues
     * onto the next page does not get a second header.
     */
    public String lastGroupName;
    public RichEditText descriptionEdit;
    public final InputFilter inputFilter = DescriptionInputFilter.INSTANCE;
    /**
     * Cover frame time returned by the cover picker; 0 means no pick, and publish sends the cover
     * flag as coverStartTime != 0.
     */
    public long coverStartTime = 0L;
    /**
     * Set to 1 once any cover picker result arrives, whether or not the returned cover path was
     * usable.
     */
    public int resultFlag = 0;
    public boolean locked = false;
    public String hashTag;
    public String duetTakaId;
    public MultiTypeAdapter hashTagAdapter;
    public RecyclerView hashTagList;
    public MxRecyclerView mentionList;
    public MultiTypeAdapter mentionAdapter;
    public int fromKey = 0;
    /**
     * The hashtag or mention token being typed, with its text range. A suggestion tap rewrites
     * this object and inserts it, and setting it to null makes a late tap do nothing.
     */
    public UploadSpecificBean pendingHashTag;
    public UploadSpecificBean pendingMention;
    public LinearLayout loadingLayout;
    public String stickerName;
    public String fxName;
    public String filterName;
    public String speedName;
    public String textFont;
    public String textStyle;

    public String shootId;

    public String effectType;

    public String postDescription;

    public String postReferrer;

    public ConstraintLayout languageLayout;

    public ImageView languageIcon;

    public AppCompatTextView languageTitle;

    public MultiTypeAdapter languageAdapter;

    /**
     * Id sent as languageIds and saved in the draft; becomes "" when the user deselects the
     * current tag.
     */
    public String selectedLanguageId;

    public int selectedLanguagePosition;

    public LanguageTagItem selectedLanguage;
    public LanguageTagItem draftLanguage;
    /**
     * Paging state from the last mention response; both are reset to null before each new query so
     * it starts at the first page.
     */
    public String nextCursor;
    public String queryId;
    public String templateType;
    public String templateId;
    /**
     * Handle of the last mention request. It is assigned only in requestMentionSuggest, although
     * hashtag and mention code both cancel through it.
     */
    public HttpClient.RequestHandle suggestCall;
    /**
     * Debounced lookups: showSuggestDelayed posts these runnables 400 ms ahead and removes the
     * earlier copy each time, so only the last keystroke in a burst triggers a request.
     */
    public final Runnable hashTagRunnable = () ->
            TCVideoPublisherActivity.updateHashTagSuggest(TCVideoPublisherActivity.this, pendingHashTag, true);

    public final Runnable mentionRunnable = () ->
            TCVideoPublisherActivity.showOrHideMentions(TCVideoPublisherActivity.this, pendingMention, true);

    /**
     * Fetches hashtag suggestions for bean.name. A null bean or empty name instead tears the
     * hashtag list down: it drops the queued runnable and pending token and optionally cancels
     * suggestCall. It then clears the adapter, hides the list and also hides the loading row if
     * the mention list is hidden.
     */
    public static void updateHashTagSuggest(TCVideoPublisherActivity activity, UploadSpecificBean bean, boolean cancelIfRunning) {
        if (bean == null || TextUtils.isEmpty(bean.name)) {
            activity.handler.removeCallbacks(activity.hashTagRunnable);

            activity.pendingHashTag = null;
            if (activity.suggestCall != null && cancelIfRunning) {
                activity.suggestCall.getRequest().cancel();
            }
            if (!AppUtils.isEmpty(activity.hashTagAdapter.getItems())) {
                activity.hashTagAdapter.getItems().clear();
            }
            activity.hashTagAdapter.notifyDataSetChanged();
            activity.hashTagList.setVisibility(View.GONE);
            activity.setLoadingVisible(View.GONE);
            return;
        }

        // The token is stored before the request so the click listener can rewrite it later;
        // HashTagSuggestCallback receives the response along with the activity.
        activity.pendingHashTag = bean;
        if (activity.mentionLoading) {
            if (activity.suggestCall != null) {
                activity.suggestCall.getRequest().cancel();
            }
        }
        activity.mentionLoading = true;
        activity.hashTagList.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        // Drops the leading '#', so "#dance" is sent as name=dance; an empty name was rejected
        // above, so substring(1) cannot go out of range.
        final String trim = bean.name.substring(1);
        params.put("name", trim);
        String url = Uri.parse(ApiUrls.getSUGGEST_HASHTAG()).toString();
        HttpClient.get(url, params, SuggestTagList.class, new HashTagSuggestCallback(activity));
    }

    /**
     * Entry point from typing. It shows the loading row and the matching list at once, stores the
     * token, then (re)schedules the lookup 400 ms later. Types other than "hashTag" and
     * "mentionTemp" are ignored.
     */
    public static void showSuggestDelayed(TCVideoPublisherActivity activity, UploadSpecificBean bean) {
        if (TextUtils.equals(bean.type, "hashTag")) {
            activity.setLoadingVisible(View.VISIBLE);
            activity.hashTagList.setVisibility(View.VISIBLE);
            activity.pendingHashTag = bean;
            activity.handler.removeCallbacks(activity.hashTagRunnable);
            activity.handler.postDelayed(activity.hashTagRunnable, 400);
        } else if (TextUtils.equals(bean.type, "mentionTemp")) {
            activity.setLoadingVisible(View.VISIBLE);
            activity.mentionList.setVisibility(View.VISIBLE);
            activity.pendingMention = bean;
            activity.handler.removeCallbacks(activity.mentionRunnable);
            activity.handler.postDelayed(activity.mentionRunnable, 400);
        }
    }

    /**
     * Login-success hooks that resume the interrupted action: this one saves the draft, the next
     * one posts.
     */
    public final ILoginCallback loginSucceedListener = new SimpleLoginCallback() {
        @Override
        public void onSucceed(UserInfo userInfo) {
            saveDraft();
        }
    };

    public final ILoginCallback loginCallback = new SimpleLoginCallback() {
        @Override
        public void onSucceed(UserInfo userInfo) {
            publish();
        }
    };

    /**
     * Does nothing unless fine or coarse location was granted. It builds a high-accuracy request
     * with a 10000 ms interval and asks the settings client whether device settings satisfy it. On
     * success, on the main thread, it hands the fused client and the request to
     * LocationSettingsListener.
     */
    public static void requestLocation(TCVideoPublisherActivity activity) {
        if (ActivityUtils.hasPermission(activity, "android.permission.ACCESS_FINE_LOCATION")
                || ActivityUtils.hasPermission(activity, "android.permission.ACCESS_COARSE_LOCATION")) {
            final FusedLocationProviderClient fusedLocationClient =
                    LocationServices.getFusedLocationProviderClient(activity);
            LocationRequest locationRequest = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 10000).build();

            List<LocationRequest> locationRequests = new ArrayList<>();
            locationRequests.add(locationRequest);
            LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
                    .addAllLocationRequests(locationRequests).setAlwaysShow(true).setNeedBle(true).build();
            final Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(activity).checkLocationSettings(settingsRequest);
            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new LocationSettingsListener(
                    activity, fusedLocationClient, locationRequest));
        }
    }

    /**
     * Starts a new mention lookup for bean.name from the first page, since cursor and query id are
     * cleared first, or hides the mention list when bean is null.
     */
    public static void showOrHideMentions(TCVideoPublisherActivity activity, UploadSpecificBean bean, boolean cancelIfRunning) {
        activity.nextCursor = null;
        activity.queryId = null;
        if (bean == null) {
            activity.resetMentionState(cancelIfRunning);
            LogUtils.debug(activity.TAG, "showOrHideSuggestMentions");
            return;
        }

        LogUtils.debug(activity.TAG, "showOrHideSuggestMentionsItems: " + activity.mentionAdapter.getItems());
        activity.requestMentionSuggest(false, bean.name);
    }

    /**
     * Dismisses only a dialog that exists and is showing, so calling it twice or before any dialog
     * was made is harmless.
     */
    public static void dismissLoading(TCVideoPublisherActivity activity) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    /**
     * Handles a tapped hashtag suggestion: logs the tap, then replaces the typed token with the
     * chosen tag plus a space. It needs pendingHashTag, so a tap after the list was closed does
     * nothing.
     */
    public final ItemClickListener<SuggestHashTag> hashTagClickListener = new ItemClickListener<SuggestHashTag>() {
        @Override
        public void onItemClick(SuggestHashTag bean, int position) {
            if (bean == null || TextUtils.isEmpty(bean.tag) || pendingHashTag == null) {
                return;
            }
            // The tag text starts with '#' and the id is the rest, e.g. "#dance" gives id "dance"
            // and name "#dance".
            String tagId = bean.tag.substring(1);
            AnalyticsEvent event = AnalyticsEvent.create("hashTagRecomClicked");
            event.put("itemID", tagId);
            event.send(true);
            pendingHashTag.id = tagId;
            pendingHashTag.name = bean.tag;

            Editable editable = descriptionEdit.getEditableText();
            SpecificRange range = pendingHashTag.range;
            int start = range.from;
            int end = range.to;
            // Edits only when the stored range still lies inside the current text and is
            // non-empty, because the text may have changed after the suggestions were requested.
            if (start >= 0 && end <= editable.length() && start < end
                    && !TextUtils.isEmpty(pendingHashTag.name)) {
                // updatingText is raised around the edit and refreshSpans runs after it is
                // lowered, so the edit text rebuilds its spans once for the whole replacement.
                descriptionEdit.updatingText = true;
                // 150 is the same cap as the LengthFilter set in onCreate; a token ending past it
                // is left unchanged and a toast is shown.
                if (end > 150) {
                    AppUtils.showToast(R.string.character_limit_exceeded);
                } else {
                    int selectionStart = descriptionEdit.getSelectionStart();
                    int selectionEnd = descriptionEdit.getSelectionEnd();
                    // Replaces only when the cursor sits inside the token. Example: token "#dan"
                    // at 10..14 with the cursor at 14..14 gives replace(10, 14, "#dance "), and
                    // the cursor moves to 10 + 7 = 17. When the text now ends exactly at 17, the
                    // cursor is left where the edit put it.
                    if (selectionStart >= start && selectionEnd <= end) {
                        // With a real selection inside the token, the replacement starts at the
                        // selection start instead of the token start.
                        if (selectionStart < selectionEnd) {
                            start = selectionStart;
                        }

                        String hashTagText = pendingHashTag.name + " ";

                        editable.replace(start, selectionEnd, hashTagText);

                        int cursor = hashTagText.length() + start;
                        if (cursor < editable.length()) {
                            Selection.setSelection(editable, cursor);
                        }
                    }
                }
                descriptionEdit.updatingText = false;
                descriptionEdit.refreshSpans();
            }
            pendingHashTag = null;
        }
    };

    /**
     * Inserts a tapped user as a mention by rewriting pendingMention's id and its name to "@" plus
     * the user's takaId. Tapping your own account shows a toast and inserts nothing.
     */
    public final ItemClickListener<PublisherBean> mentionClickListener = new ItemClickListener<PublisherBean>() {

        @Override
        public void onItemClick(PublisherBean bean, int position) {
            if (bean != null && !TextUtils.isEmpty(bean.takaId)) {
                if (pendingMention == null) {
                    return;
                }

                if (UserManager.getUserInfo() != null && TextUtils.equals(UserManager.getUserInfo().getId(), bean.id)) {
                    AppUtils.showToast(R.string.you_can_not_mention_yourself);
                    return;
                }
                pendingMention.id = bean.id;
                pendingMention.name = "@" + bean.takaId;
                descriptionEdit.insertMentionBean(pendingMention);
            }
        }
    };

    /**
     * Builds views and adapters and starts the language tag request. It then loads state from
     * either the editor extras or a draft, fills the description, shows the cover and starts the
     * first draft count query.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme runs after super.onCreate but before setContentView, so the inflated layout
        // picks up this theme.
        setTheme(R.style.EditerActivityTheme);
        setContentView(R.layout.activity_video_publisher);

        // Receives PublishEvent actions on the main thread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        TitleBarLayout pivTitleBar = findViewById(R.id.titleBar_layout);
        pivTitleBar.setVisible(false, ITitleBarLayout$POSITION.RIGHT);
        pivTitleBar.setOnLeftClickListener(new BackClickListener(this));

        duetSwitch = findViewById(R.id.switch_duet);
        commentsIcon = findViewById(R.id.iv_comments_switch);
        commentsText = findViewById(R.id.tv_comments_switch);
        // Duet and comments start enabled; a draft later overrides both switches.
        duetSwitch.setChecked(true);
        commentSwitch = findViewById(R.id.switch_comments);
        commentSwitch.setChecked(true);
        LinearLayout draftLayout = findViewById(R.id.draft_layout);
        CardView postLayout = findViewById(R.id.cv_post);
        thumbnail = findViewById(R.id.thumbnail_iv);
        ProgressBar progressBar = findViewById(R.id.progressbar);
        TextView progressTextView = findViewById(R.id.tv_progress);
        saveVideoIcon = findViewById(R.id.save_video_iv);
        saveVideoText = findViewById(R.id.save_video_tv);
        findViewById(R.id.root_container).setOnClickListener(this);
        findViewById(R.id.preview_layout).setOnClickListener(this);
        descriptionEdit = findViewById(R.id.social_edt);
        TextView duetInsertText = findViewById(R.id.tv_duet);
        TextView hashInsertText = findViewById(R.id.tv_hash_tag_insert);
        TextView mentionInsertText = findViewById(R.id.tv_mention_insert);
        TextView hashTagEditText = findViewById(R.id.tv_hash_tag);
        TextView aTEditText = findViewById(R.id.tv_mention);
        privacyText = findViewById(R.id.tv_privacy);
        loadingLayout = findViewById(R.id.loading_layout);
        hashTagList = findViewById(R.id.sug_hashtag_list);
        hashTagList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Each list uses a MultiTypeAdapter in which the item class picks the binder; the mention
        // list also holds plain String items, used as group headers.
        hashTagAdapter = new MultiTypeAdapter(new ArrayList<>());
        SuggestHashTagBinder hashTagBinder = new SuggestHashTagBinder(hashTagClickListener);
        hashTagAdapter.register(SuggestHashTag.class, hashTagBinder);
        hashTagList.addItemDecoration(new SpacingItemDecoration(0, 0, 0,
                getResources().getDimensionPixelSize(R.dimen.dp12),
                0, 0, 0,
                getResources().getDimensionPixelSize(R.dimen.dp16)));
        hashTagList.setAdapter(hashTagAdapter);
        hashTagList.addOnScrollListener(new HashTagScrollListener(this));

        mentionList = findViewById(R.id.sug_mention_list);
        mentionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mentionAdapter = new MultiTypeAdapter(new ArrayList<>());
        PublisherItemBinder mentionBinder = new PublisherItemBinder(mentionClickListener);
        mentionAdapter.register(PublisherBean.class, mentionBinder);
        StringItemBinder stringBinder = new StringItemBinder();
        mentionAdapter.register(String.class, stringBinder);
        mentionList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mentionList.setAdapter(mentionAdapter);
        mentionList.addOnScrollListener(new MentionScrollListener(this));
        mentionList.setOnActionListener(new MentionActionListener(this));
        // DescriptionInputFilter runs first, then a 150-character cap; the hashtag replacement
        // checks the same 150.
        descriptionEdit.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(150)});
        // Hashtag and mention patterns are built by placing a server-configured fragment into
        // string resources; with an empty value no pattern is set here.
        String hashTagExp = ConfigManager.getTagPattern();
        if (!TextUtils.isEmpty(hashTagExp)) {
            descriptionEdit.setHashTagPattern(Pattern.compile(getString(R.string.hash_regex, hashTagExp)));
            descriptionEdit.setMentionPattern(Pattern.compile(getString(R.string.mention_regex, hashTagExp)));
        }
        descriptionEdit.setOnHashInputListener(new HashInputListener(this));
        descriptionEdit.setOnMentionInputListener(new MentionInputListener(this));

        hashTagEditText.setOnClickListener(new HashTagButtonClickListener(this));
        aTEditText.setOnClickListener(new MentionButtonClickListener(this));

        saveVideoIcon.setOnClickListener(new SaveVideoIconClickListener(this));
        saveVideoText.setOnClickListener(new SaveVideoTextClickListener(this));
        draftLayout.setOnClickListener(new DraftButtonClickListener(this));
        postLayout.setOnClickListener(new PostButtonClickListener(this));

        thumbnail.setOnClickListener(new ThumbnailClickListener(this));
        duetInsertText.setOnClickListener(new DuetInsertClickListener(this));
        hashInsertText.setOnClickListener(new HashTagInsertClickListener(this));
        mentionInsertText.setOnClickListener(new MentionInsertClickListener(this));
        privacyText.setOnClickListener(new PrivacyClickListener(this));
        commentSwitch.setOnTouchListener(new CommentSwitchTouchListener(this));

        AppCompatTextView selectCoverText = findViewById(R.id.tv_select_cover);
        if (ConfigManager.isSelectCoverEnabled()) {
            selectCoverText.setVisibility(View.VISIBLE);
            selectCoverText.setOnClickListener(new SelectCoverClickListener(this));
        } else {
            selectCoverText.setVisibility(View.GONE);
        }

        languageLayout = findViewById(R.id.layout_language_tags);
        languageIcon = findViewById(R.id.iv_language_tags_icon);
        languageTitle = findViewById(R.id.tv_language_tags_title);
        MxRecyclerView languageTagList = findViewById(R.id.rv_language_tags);
        languageTagList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        languageAdapter = new MultiTypeAdapter(new ArrayList<>());
        LanguageTagBinder languageTagBinder = new LanguageTagBinder(languageClickListener);
        languageAdapter.register(LanguageTagItem.class, languageTagBinder);
        languageTagList.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp12),
                0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dp21),
                0, getResources().getDimensionPixelSize(R.dimen.dp21), 0));
        languageTagList.setAdapter(languageAdapter);
        languageTagList.setLoadMoreEnable(false);

        // Language tags are requested with an empty parameter map; LanguageTagsCallback receives
        // the result along with the activity.
        LanguageTagsCallback languageTagCallback = new LanguageTagsCallback(this);
        HashMap<String, String> languageParams = new HashMap<>();
        HttpClient.get(ApiUrls.getLANGUAGE_TAGS(), languageParams, LanguageTags.class, languageTagCallback);
        Intent intent = getIntent();
        if (intent != null) {
            // A draft extra selects the draft path (sourceType 18); without it the editor extras
            // are read (sourceType 17).
            draft = intent.getParcelableExtra("draft");
            position = intent.getIntExtra("position", -1);
            if (draft == null) {
                sourceType = 17;
                videoKit = intent.getParcelableExtra("key_video_kit_result");
                originalVideoKit = intent.getParcelableExtra("key_video_original_path");
                // Keeps the edited result's extraInfo when it is set, and otherwise copies the
                // original result's, so the info survives an edit that did not carry it.
                if (videoKit != null && originalVideoKit != null) {
                    videoKit.extraInfo = (TextUtils.isEmpty(videoKit.extraInfo) ? originalVideoKit : videoKit).extraInfo;
                }
                videoType = intent.getStringExtra("video_type");
                fromKey = intent.getIntExtra("key_from", 0);
                editorId = intent.getStringExtra("key_video_editer_id");
                duetTakaId = intent.getStringExtra("duet_taka_id");
                hashTag = intent.getStringExtra("hash_tag");
                effectType = intent.getStringExtra("effect_type");
                locked = intent.getBooleanExtra("locked", false);
                templateType = intent.getStringExtra("template_type");
                templateId = intent.getStringExtra("template_id");

                // The shared EditRecord holds what the editor applied. Its stickers, filter, speed
                // and text entries become comma-joined names that are sent in the post JSON and
                // stored in the draft.
                EditRecord editRecord = EditRecord.INSTANCE;
                StringBuilder stickerNameBuilder = new StringBuilder();
                // Joins the names of StickerItem entries with commas, e.g. stickers "a" and "b"
                // give "a,b"; a comma is added before every entry whose index is not 0.
                for (int i = 0; i < editRecord.stickers.size(); i++) {
                    if (editRecord.stickers.get(i) instanceof StickerItem) {
                        if (i != 0) {
                            stickerNameBuilder.append(",");
                        }
                        stickerNameBuilder.append(
                                ((StickerItem) editRecord.stickers.get(i)).name);
                    }
                }
                stickerName = stickerNameBuilder.toString();
                fxName = editRecord.getFxName();
                ItemInfo itemInfo = editRecord.filter;

                filterName = itemInfo != null ? StringUtils.toDisplayName(itemInfo.getItemName()) : "";

                // Speed codes 1, 2 and 3 map to display names; any other value, including 0, gives
                // "None".
                switch (editRecord.speed) {
                    case 1:
                        speedName = "Slo-Mo";
                        break;

                    case 2:
                        speedName = "Repeat";
                        break;

                    case 3:
                        speedName = "Reverse";
                        break;
                    default:
                        speedName = "None";
                        break;
                }

                // When fontNames is empty, font and style names are built in one pass over the
                // text items and written back to EditRecord. The builder named for fonts collects
                // styleName values and is stored as styleNames, so the style check below can reuse
                // them.
                if (!TextUtils.isEmpty(editRecord.fontNames)) {
                    textFont = editRecord.fontNames;
                } else {
                    StringBuilder textFontBuilder = new StringBuilder();
                    StringBuilder nameBuilder = new StringBuilder();
                    for (int i = 0; i < editRecord.texts.size(); i++) {
                        if (editRecord.texts.get(i) instanceof TextItem) {
                            if (i != 0) {
                                textFontBuilder.append(",");
                                nameBuilder.append(",");
                            }
                            textFontBuilder.append(((TextItem) editRecord.texts.get(i)).styleName);
                            nameBuilder.append(((TextItem) editRecord.texts.get(i)).fontName);
                        }
                    }
                    editRecord.fontNames = nameBuilder.toString();
                    editRecord.styleNames = textFontBuilder.toString();
                    textFont = editRecord.fontNames;
                }

                if (!TextUtils.isEmpty(editRecord.styleNames)) {
                    textStyle = editRecord.styleNames;
                } else {
                    StringBuilder textStyleBuilder = new StringBuilder();
                    StringBuilder nameBuilder = new StringBuilder();
                    for (int i = 0; i < editRecord.texts.size(); i++) {
                        if (editRecord.texts.get(i) instanceof TextItem) {
                            if (i != 0) {
                                textStyleBuilder.append(",");
                                nameBuilder.append(",");
                            }
                            textStyleBuilder.append(((TextItem) editRecord.texts.get(i)).styleName);
                            nameBuilder.append(((TextItem) editRecord.texts.get(i)).fontName);
                        }
                    }
                    editRecord.fontNames = nameBuilder.toString();
                    editRecord.styleNames = textStyleBuilder.toString();
                    textStyle = editRecord.styleNames;
                }
                // Takes the current background music from BgmManager and the shoot id from
                // ShootIdHolder; the music is released later when leaving for the home screen.
                musicInfo = BgmManager.Holder.INSTANCE.getBgmInfo();
                shootId = ShootIdHolder.shootId;
                postDescription = intent.getStringExtra("post_desc");
                postReferrer = intent.getStringExtra("post_referrer");
            } else {
                // Rebuilds a VideoKitResult and every post setting from the saved draft, so save
                // and publish work the same way as for a fresh edit.
                sourceType = 18;
                videoKit = new VideoKitResult();
                videoKit.videoPath = (draft.videoPath);
                videoKit.coverPath = (draft.coverPath);
                videoKit.extraInfo = draft.extraInfo;
                videoKit.duration = draft.duration;
                videoKit.edited = draft.edited;
                selectedLanguageId = draft.languageId;
                this.stickerName = draft.stickerName;
                this.fxName = draft.fxName;
                this.filterName = draft.filterName;
                this.speedName = draft.speedName;
                this.textFont = draft.textFont;
                this.textStyle = draft.textStyle;
                // Music fields are copied from the draft into musicInfo, creating the object when
                // none exists.
                if (musicInfo == null) {
                    BgmInfo bgmInfo = new BgmInfo();
                    bgmInfo.id = draft.musicId;
                    bgmInfo.name = draft.musicName;
                    bgmInfo.coverUrl = draft.musicImg;
                    bgmInfo.videoAudio = draft.videoAudio;
                    bgmInfo.bgmVolume = draft.musicVolume;
                    bgmInfo.videoVolume = draft.videoAudioVolume;
                    musicInfo = bgmInfo;
                } else {
                    musicInfo.name = draft.musicName;
                    musicInfo.id = draft.musicId;
                    musicInfo.coverUrl = draft.musicImg;
                    musicInfo.videoAudio = draft.videoAudio;
                    musicInfo.bgmVolume = draft.musicVolume;
                    musicInfo.videoVolume = draft.videoAudioVolume;
                }
                saveVideo = draft.saveVideo;
                effectType = draft.effectType;
                setSaveVideoChecked(saveVideo);
                duetSwitch.setChecked(draft.allowDuet);
                // commentPrivacy 0 means comments allowed, matching how saveDraft and publish
                // write it from the switch.
                commentSwitch.setChecked(draft.commentPrivacy == 0);
                userLocation = new UserLocation();
                userLocation.setLongitude(draft.longitude);
                userLocation.setLatitude(draft.latitude);
                userLocation.address = draft.address;
                userLocation.subAddress = draft.subAddress;
                coverStartTime = draft.coverStartTime;
                videoType = draft.videoType;
                shootId = draft.shootId;
                templateType = draft.templateType;
                templateId = draft.templateId;
            }

            // Fresh edits: a supplied description is set first. A duet replaces it with the duet
            // prefix plus a token built from editorId, "@" plus duetTakaId and "duet". A hashtag
            // from the intent is then inserted as "#tag".
            if (sourceType != 18) {
                if (!TextUtils.isEmpty(postDescription)) {
                    descriptionEdit.setText(postDescription);
                }

                if (!TextUtils.isEmpty(duetTakaId)) {
                    String insertText = getString(R.string.hash_duet_with);
                    descriptionEdit.setText(insertText);
                    descriptionEdit.setSelection(insertText.length());

                    UploadSpecificBean bean = new UploadSpecificBean(
                            editorId,
                            "@" + duetTakaId,
                            "duet"
                    );
                    descriptionEdit.insertSpecific(bean);
                }
                if (!TextUtils.isEmpty(hashTag)) {
                    descriptionEdit.insertText("#" + hashTag, true);
                }
                // When no duet or hashtag was inserted, the text is marked rendered directly.
                if (TextUtils.isEmpty(duetTakaId) && TextUtils.isEmpty(hashTag)) {
                    descriptionEdit.setRendered(true);
                }
            } else {
                if (draft != null) {
                    // A draft with a saved specific list rebuilds its spans from the description
                    // and that list. With only plain text, the text is set; with nothing, it is
                    // just marked rendered.
                    if (!AppUtils.isEmpty(draft.specificList)) {
                        SpannableStringBuilder spannableString = descriptionEdit.buildSpannedText(draft.description, draft.specificList);
                        descriptionEdit.setText(spannableString);
                    } else if (!TextUtils.isEmpty(draft.description)) {
                        descriptionEdit.setText(draft.description);
                    } else {
                        descriptionEdit.setRendered(true);
                    }
                    viewPrivacy = draft.viewPrivacy;
                } else {
                    descriptionEdit.setRendered(true);
                }

            }

            // The privacy titles are loaded before updatePrivacyText, which indexes into them.
            showCover();
            privacyTitles = getResources().getStringArray(R.array.array_video_privacy_title);
            updatePrivacyText();

            // The client connects in onStart and disconnects in onStop; onConnected starts the
            // location permission request.
            googleClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .build();

            UserInfo userInfo = UserManager.getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getId())) {
                // draftSaving is set before the async count query, so a save or post tapped before
                // the answer arrives waits instead of starting a second query; DraftCountCallback
                // receives the count.
                draftSaving = true;
                UploadDraftManager.INSTANCE.queryCountAsync(userInfo.getId(), videoKit.videoPath,
                        new DraftCountCallback(this));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cover picker result (COVER_REQUEST_CODE). The frame time is always taken, but the cover
        // path only when it names an existing file. The thumbnail reloads when the video file
        // still exists.
        if (requestCode == 0 && data != null) {
            coverStartTime = data.getLongExtra("video_select_cover", 0L);
            String coverPath = data.getStringExtra("cover_path");
            if (videoKit != null && !TextUtils.isEmpty(coverPath) && FileUtils.exists(coverPath)) {
                videoKit.coverPath = coverPath;
            }
            resultFlag = 1;
            if (videoKit != null && FileUtils.exists(videoKit.videoPath)) {
                showCover();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        googleClient.connect();
        // The screen timer started here is stopped in onStop, where a visit of at least 1000 ms is
        // logged with its duration.
        ScreenTimer.screen("videoPublishingPage").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        googleClient.disconnect();
        long duration = ScreenTimer.screen("videoPublishingPage").stop();
        if (duration >= 1 * 1000L) {
            AnalyticsEvent event = AnalyticsEvent.create("screenViewed");
            event.put("source", "videoPublishingPage");
            event.put("duration", duration);
            event.send(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (descriptionEdit != null) {
            descriptionEdit.requestFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (suggestCall != null) {
            suggestCall.getRequest().cancel();
        }
        // Removes both debounce runnables and then every other queued message and callback, so no
        // lookup runs after the activity is gone.
        handler.removeCallbacks(hashTagRunnable);
        handler.removeCallbacks(mentionRunnable);
        handler.removeCallbacksAndMessages(null);
        musicInfo = null;
    }

    /**
     * Returns 1 when the draft's language tag equals the currently selected one, and 0 otherwise,
     * including when there is no draft tag.
     */
    public final int isLanguagePreselected() {
        return draftLanguage == null ? 0 :
                draftLanguage.getId().equals(selectedLanguage.getId()) ? 1 : 0;
    }

    /**
     * Back closes an open suggestion list first, the hashtag list before the mention list, and
     * only then asks whether to give up posting.
     */
    @Override
    public void onBackPressed() {
        if (hashTagList.getVisibility() == View.VISIBLE) {
            pendingHashTag = null;
            hashTagList.setVisibility(View.GONE);
        } else if (mentionList.getVisibility() == View.VISIBLE) {
            resetMentionState(true);
        } else {
            showCancelDialog();
        }
    }

    /**
     * Taps on the root container or the preview only close the keyboard.
     */
    @Override
    public void onClick(View v) {
        boolean needHideKeyBorad = false;
        if (v.getId() == R.id.root_container
                || v.getId() == R.id.preview_layout) {
            needHideKeyBorad = true;
        }
        if (needHideKeyBorad) {
            AppUtils.hideKeyboard(this);
        }
    }

    /**
     * Request code 1 matches the request in onConnected. Location is requested only if fine
     * location ended up granted, and a denial is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            ActivityUtils.handlePermissionResult(permissions, grantResults, new PermissionCallback() {

                @Override
                public void onGranted() {
                    if (ContextCompat.checkSelfPermission(TCVideoPublisherActivity.this, "android.permission.ACCESS_FINE_LOCATION") == 0)
                        requestLocation(TCVideoPublisherActivity.this);
                }

                @Override
                public void onDenied(String[] permissions) {
                }
            });
        }
    }


    /**
     * "draftClick" saves a draft and "postClick" posts; any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishEvent event) {
        if ("draftClick".equals(event.action)) {
            saveDraft();
        } else if ("postClick".equals(event.action)) {
            publish();
        }
    }

    /**
     * Requests the location permissions once the Google API client connects;
     * LocationPermissionCallback handles the outcome.
     */
    @Override
    public void onConnected(Bundle bundle) {
        PermissionsUtil.requestPermissions(this, LOCATION_PERMISSIONS, false, 1, new LocationPermissionCallback(
                this));
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Shows the title at index viewPrivacy; an index outside the array leaves the text unchanged.
     */
    public final void updatePrivacyText() {
        for (int i = 0; i < privacyTitles.length; i++) {
            if (viewPrivacy == i) {
                privacyText.setText(privacyTitles[i]);
                break;
            }
        }
    }

    /**
     * Asks before leaving. Giving up on a fresh edit sets result 16 and reopens the editor with
     * the original result and the same extras; giving up on a draft just finishes.
     */
    public final void showCancelDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.cancel_publish_msg)
                .setPositiveButton(R.string.give_up, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (sourceType == 17) {
                            setResult(16);
                            Intent intent = new Intent(TCVideoPublisherActivity.this, TCVideoEditorActivity.class);
                            int from = fromKey;
                            intent.putExtra("key_from", from);
                            intent.putExtra("key_video_kit_result", originalVideoKit);
                            intent.putExtra("hash_tag", hashTag);
                            intent.putExtra("video_type", videoType);
                            intent.putExtra("effect_type", effectType);
                            intent.putExtra("duet_taka_id", duetTakaId);
                            intent.putExtra("key_video_editer_id", editorId);
                            intent.putExtra("locked", locked);
                            startActivity(intent);
                        }
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.wrong_click), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

        // -1 and -2 are the positive and negative buttons
        dialog.getButton(-1).setAllCaps(false);
        dialog.getButton(-2).setAllCaps(false);
    }

    /**
     * Only the look changes: red text and the checked icon when selected, white text and the
     * unchecked icon otherwise.
     */
    public final void setSaveVideoChecked(boolean isSelected) {
        if (isSelected) {
            saveVideoText.setTextColor(getResources().getColor(R.color.red_3f));
            saveVideoIcon.setImageResource(R.drawable.ic_clicked);
        } else {
            saveVideoText.setTextColor(getResources().getColor(R.color.white));
            saveVideoIcon.setImageResource(R.drawable.ic_click);
        }
    }

    /**
     * Loads the cover file with Glide's memory and disk caches off, so a cover replaced by the
     * picker is read from the file again instead of from an old cached image.
     */
    public final void showCover() {
        if (videoKit == null || TextUtils.isEmpty(videoKit.coverPath)) {
            return;
        }
        thumbnail.setVisibility(View.VISIBLE);
        Glide.with(this).load(Uri.fromFile(new File(videoKit.coverPath))).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(thumbnail);
    }

    /**
     * Saves the current settings as a draft for the logged-in user, returning silently without a
     * user id or a video path. The draft count decides the outcome. An unknown count starts a
     * query, or waits if one is running. A count of 100 or more shows the full-box toast, and a
     * smaller one persists the draft.
     */
    public final void saveDraft() {
        final UserInfo userInfo = UserManager.getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getId())) {
            return;
        }
        if (videoKit == null || TextUtils.isEmpty(videoKit.videoPath)) {
            return;
        }

        publishing = true;

        double longitude = 0;
        double latitude = 0;
        String address = "";
        String subAddress = "";
        if (userLocation != null) {
            // Coordinates arrive as strings. If parsing fails the exception is printed, and the
            // failing coordinate and any not yet parsed stay 0; the address text is still copied.
            try {
                latitude = Double.parseDouble(userLocation.getLatitude());
                longitude = Double.parseDouble(userLocation.getLongitude());
            } catch (Exception e) {
                e.printStackTrace();
            }
            address = userLocation.address;
            subAddress = userLocation.subAddress;
        }
        String musicName = musicInfo != null && !TextUtils.isEmpty(musicInfo.name) ? musicInfo.name : "";
        String musicId = musicInfo != null && !TextUtils.isEmpty(musicInfo.id) ? musicInfo.id : "";
        String musicImg = musicInfo != null && !TextUtils.isEmpty(musicInfo.coverUrl) ? musicInfo.coverUrl : "";
        if (draft == null) {
            draft = new VideoDraft();
        }
        draft.videoPath = (videoKit.videoPath);
        draft.coverPath = (videoKit.coverPath);
        draft.duration = (videoKit.duration);
        draft.userId = (userInfo.getId());
        draft.description = (TextUtils.isEmpty(descriptionEdit.getText()) ? "" : descriptionEdit.getText().toString());
        draft.longitude = (longitude);
        draft.latitude = (latitude);
        draft.address = (address);
        draft.subAddress = (subAddress);
        draft.musicName = (musicName);
        draft.musicImg = (musicImg);
        draft.musicId = (musicId);
        draft.saveVideo = (saveVideo);
        draft.allowDuet = (duetSwitch.isChecked());
        // Stored as 0 when the comments switch is on and 1 when it is off.
        draft.commentPrivacy = (commentSwitch.isChecked() ? 0 : 1);
        draft.specificListJson = (descriptionEdit.getSpecificListJson());
        draft.viewPrivacy = (viewPrivacy);
        draft.createTime = (System.currentTimeMillis());
        draft.effectType = (effectType);
        draft.coverStartTime = (coverStartTime);
        draft.videoType = (videoType);
        draft.extraInfo = (videoKit.extraInfo);
        draft.languageId = (selectedLanguageId);
        draft.edited = videoKit.edited;
        draft.stickerName = stickerName;
        draft.fxName = fxName;
        draft.speedName = speedName;
        draft.filterName = filterName;
        draft.textFont = textFont;
        draft.textStyle = textStyle;
        draft.shootId = shootId;
        draft.templateType = templateType;
        draft.templateId = templateId;
        if (musicInfo != null) {
            draft.videoAudio = musicInfo.videoAudio;
            draft.musicVolume = musicInfo.bgmVolume;
            draft.videoAudioVolume = musicInfo.videoVolume;
        }
        // Example: with draftResult -1 and no query running, a query starts. A result of 42 is
        // cached and the draft persisted, while 100 stops with the toast. Later saves reuse the
        // cached count without querying.
        if (draftResult < 0) {
            if (draftSaving) {
                showLoading();
                publishing = false;
                return;
            }
            draftSaving = true;
            UploadDraftManager.INSTANCE.queryCountAsync(userInfo.getId(), draft.videoPath,
                    new IDraftData.SingleCallback<Integer>() {
                        @Override
                        public void singleCallback(Integer num) {
                            // The count arrives asynchronously, so the activity must still be
                            // alive before its state is touched.
                            if (ActivityUtils.isAlive(TCVideoPublisherActivity.this)) {
                                draftSaving = false;
                                draftResult = num;
                                if (num >= 100) {
                                    publishing = false;
                                    dismissLoading(TCVideoPublisherActivity.this);
                                    AppUtils.showToast(R.string.draft_box_is_full_try_again);
                                } else {
                                    persistDraft(draft);
                                }
                            }
                        }
                    });
        } else if (draftResult >= 100) {
            publishing = false;
            AppUtils.showToast(R.string.draft_box_is_full_try_again);
        } else {
            persistDraft(draft);
        }
    }

    /**
     * Writes the draft record. A video path containing "Temp" is first pointed at a new video
     * path, with the cover path made by swapping ".mp4" for ".jpg". DraftFileCopyTask gets the old
     * and new paths on TaskExecutor.
     */
    public final void persistDraft(VideoDraft draft) {
        if (!TextUtils.isEmpty(draft.videoPath) && draft.videoPath.contains("Temp")) {
            String videoFileName = ImageLoader.newVideoPath();
            String coverFileName = videoFileName.replace(".mp4", ".jpg");
            String videoFileTempPath = draft.videoPath;
            String coverFileTempPath = draft.coverPath;
            // The draft already points at the new paths when it is saved. The file copy
            // happens on a separate executor, so the saved record and the copied files are
            // produced independently.
            draft.videoPath = (videoFileName);
            draft.coverPath = (coverFileName);

            TaskExecutor.executor().execute(new DraftFileCopyTask(this, videoFileName, videoFileTempPath,
                    coverFileTempPath, coverFileName));
        }
        UploadDraftManager.INSTANCE.insertOrUpdateAsync(draft, new IDraftData.SingleCallback<Boolean>() {
            @Override
            public void singleCallback(Boolean isCopied) {
                // The callback result is the save's success flag. A null result would fail on
                // unboxing.
                if (ActivityUtils.isAlive(TCVideoPublisherActivity.this)) {
                    publishing = false;
                    if (isCopied) {
                        dismissLoading(TCVideoPublisherActivity.this);
                        // A fresh edit resets EditRecord, releases the music and returns to the
                        // home screen with freshDraft=1, clearing activities above it. A re-saved
                        // draft instead returns RESULT_OK with its video path and list position.
                        if (sourceType != 18) {
                            EditRecord.INSTANCE.reset();
                            Intent intent = new Intent("com.next.innovation.takatak.home");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("freshDraft", 1);
                            BgmManager.Holder.INSTANCE.release();
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("videoPath", draft.videoPath);
                            intent.putExtra("position", position);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        AppUtils.showToast(getString(R.string.save_draft_success));
                    } else {
                        dismissLoading(TCVideoPublisherActivity.this);
                        AppUtils.showToast(getString(R.string.save_draft_fail));
                    }
                }
            }
        });
    }

    /**
     * Creates the dialog once and shows it only when not already showing, so repeated calls do not
     * stack dialogs.
     */
    public final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show(getString(R.string.loading));
    }

    /**
     * Empty unless a language tag was chosen and is still marked selected.
     */
    public final String getLanguageName() {
        return selectedLanguage != null && selectedLanguage.isSelected() ? selectedLanguage.getDesc()
                : "";
    }

    /**
     * Final step of posting. If PostFileChecker reports a reason for the video file, it sends an
     * error event, shows a toast and stops. Otherwise it resets edit state, releases the music and
     * opens the home screen with the post JSON and the post details as extras, clearing activities
     * above it.
     */
    public static void finishToHome(TCVideoPublisherActivity activity, String json) {
        String reason = PostFileChecker.check(activity.videoKit.videoPath);
        if (!TextUtils.isEmpty(reason)) {
            AnalyticsEvent event = AnalyticsEvent.create("postError");
            event.put("fromDraft", activity.draft != null);
            event.put("reason", reason);
            event.send(true);

            AppUtils.showToast(R.string.post_file_error);
            return;
        }

        activity.publishing = false;
        EditRecord.INSTANCE.reset();
        Intent intent = new Intent("com.next.innovation.takatak.home");
        intent.putExtra("meta", json);
        intent.putExtra("video_path", activity.videoKit.videoPath);
        intent.putExtra("cover_path", activity.videoKit.coverPath);
        intent.putExtra("shoot_id", activity.shootId);
        BgmInfo musicInfo = activity.musicInfo;
        intent.putExtra("musicId", (musicInfo != null && !TextUtils.isEmpty(musicInfo.id) ? musicInfo.id : ""));
        intent.putExtra("musicName", (musicInfo != null && !TextUtils.isEmpty(musicInfo.name) ? musicInfo.name : ""));
        intent.putExtra("musicImg", (musicInfo != null && !TextUtils.isEmpty(musicInfo.coverUrl) ? musicInfo.coverUrl : ""));
        intent.putExtra("description", TextUtils.isEmpty(activity.descriptionEdit.getText()) ? "" : activity.descriptionEdit.getText().toString());
        // Reads metadata keys 18 and 19 into the width and height extras as strings; any failure
        // is logged and those extras are left out.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(activity.videoKit.videoPath);
            intent.putExtra("width", retriever.extractMetadata(18));
            intent.putExtra("height", retriever.extractMetadata(19));
            retriever.release();
        } catch (Throwable e) {
            LogUtils.e(activity.TAG, "read video width and height exception", e);
        }
        intent.putExtra("specificList", activity.descriptionEdit.getSpecificList());
        intent.putExtra("viewPrivacy", activity.viewPrivacy);
        intent.putExtra("allowDuet", activity.duetSwitch.isChecked() ? 1 : 0);
        intent.putExtra("commentPrivacy", activity.commentSwitch.isChecked() ? 0 : 1);
        intent.putExtra("duration", activity.videoKit.duration);
        intent.putExtra("freshUpload", 1);
        intent.putExtra("save_video", activity.saveVideo);
        intent.putExtra("is_edited", activity.videoKit.edited);
        intent.putExtra("hashtags", activity.hashTags);
        intent.putExtra("languageName", activity.getLanguageName());
        intent.putExtra("isLanguageTagPreSelected", activity.isLanguagePreselected());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BgmManager.Holder.INSTANCE.release();

        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Shown when posting with a full draft box: Post still continues to finishToHome, while Cancel
     * clears publishing and closes the dialog.
     */
    public final void showDraftFullDialog(String json) {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertPurpleButtonTheme)
                .setTitle(R.string.warning)
                .setMessage(R.string.draft_box_is_full_post_failed)
                .setPositiveButton(R.string.post, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishToHome(TCVideoPublisherActivity.this, json);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        publishing = false;
                        dialog.dismiss();
                    }
                }).show();
        dialog.getButton(-1).setAllCaps(false);
        dialog.getButton(-2).setAllCaps(false);
    }

    @Override
    public void onValueSelected(Object value) {
        // The value must be an Integer; it becomes the privacy index and the label is refreshed.
        viewPrivacy = (int) value;
        updatePrivacyText();
    }

    /**
     * Tears down the mention list: drops the queued lookup and the pending token and optionally
     * cancels the running request. It then clears the items, hides the list and updates the
     * loading row.
     */
    public final void resetMentionState(boolean cancelIfRunning) {
        handler.removeCallbacks(mentionRunnable);

        pendingMention = null;
        if (suggestCall != null && cancelIfRunning) {
            suggestCall.getRequest().cancel();
        }
        if (!AppUtils.isEmpty(mentionAdapter.getItems())) {
            mentionAdapter.getItems().clear();
        }
        mentionAdapter.notifyDataSetChanged();
        mentionList.setVisibility(View.GONE);
        setLoadingVisible(View.GONE);
    }

    /**
     * The loading row is shared by both suggestion lists, so GONE takes effect only when both
     * lists are hidden; VISIBLE always applies.
     */
    public final void setLoadingVisible(int visible) {
        if (visible == View.GONE) {
            if (hashTagList.getVisibility() == View.GONE
                    && mentionList.getVisibility() == View.GONE) {
                loadingLayout.setVisibility(visible);
            }
        } else {
            loadingLayout.setVisibility(visible);
        }
    }

    @Override
    public From pageFrom() {
        return From.create("post");
    }

    /**
     * Tapping the chosen tag toggles it; tapping another clears the previous tag and selects the
     * new one. Example: with "en" chosen, tapping "en" deselects it and selectedLanguageId becomes
     * "". Tapping "hi" next clears "en" again and makes "hi" the id.
     */
    public final ItemClickListener<LanguageTagItem> languageClickListener = new ItemClickListener<LanguageTagItem>() {
        @Override
        public void onItemClick(LanguageTagItem bean, int position) {
            if (bean != null) {
                if (bean.getId().equals(selectedLanguageId)) {
                    bean.setIsSelected(!bean.isSelected() ? 1 : 0);
                    languageAdapter.notifyItemRangeChanged(position, 1, null);
                } else {
                    if (selectedLanguage != null) {
                        selectedLanguage.setIsSelected(0);
                        languageAdapter.notifyItemChanged(selectedLanguagePosition);
                    }
                    bean.setIsSelected(1);
                    languageAdapter.notifyItemRangeChanged(position, 1, null);
                }
                selectedLanguage = bean;
                selectedLanguagePosition = position;
                selectedLanguageId = selectedLanguage.isSelected() ? selectedLanguage.getId() : "";
            }
        }
    };

    /**
     * Requests one page of mention suggestions for the typed name, cancelling a running request
     * first. loadMore appends the next page and returns at once when no cursor remains.
     */
    public final void requestMentionSuggest(final boolean loadMore, String replace) {
        if (mentionLoading) {
            if (suggestCall != null) {
                suggestCall.getRequest().cancel();
            }
        }
        if (loadMore && TextUtils.isEmpty(nextCursor)) {
            return;
        }
        mentionLoading = true;
        // Strips a leading "@", so "@bob" is sent as name=bob.
        String trim = !TextUtils.isEmpty(replace) && replace.startsWith("@") ? replace.substring(1) : replace;
        HashMap<String, String> params = new HashMap<>();
        params.put("next", nextCursor);
        params.put("name", trim);
        params.put("queryid", queryId);
        String url = Uri.parse(ApiUrls.getSUGGEST_MENTION()).toString();
        suggestCall = HttpClient.get(url, params, SuggestMentionBean.class, new HttpClient.HttpCallback<SuggestMentionBean>() {
            @Override
            public void onFailed(int i, String str) {
                if (ActivityUtils.isAlive(TCVideoPublisherActivity.this)) {
                    mentionLoading = false;
                    // On failure the list is closed without cancelling, because the failed call is
                    // the current one.
                    showOrHideMentions(TCVideoPublisherActivity.this, null, false);
                    mentionList.stopRefresh();
                    mentionList.setHasMore(!TextUtils.isEmpty(nextCursor));
                    mentionList.showLoadMoreState(false);
                }
            }

            @Override
            public void onSucceed(SuggestMentionBean bean) {
                if (ActivityUtils.isAlive(TCVideoPublisherActivity.this)) {
                    mentionLoading = false;
                    loadingLayout.setVisibility(View.GONE);
                    if (bean != null) {
                        nextCursor = bean.next;
                        queryId = bean.queryId;
                        mentionList.stopRefresh();
                        mentionList.setHasMore(!TextUtils.isEmpty(nextCursor));
                        List<Object> items = new ArrayList<>();
                        // Flattens groups into adapter items: a String header when a group's name
                        // differs from the last header, followed by that group's users.
                        for (PublisherGroup group : bean.group) {
                            if (group != null) {
                                if (!TextUtils.isEmpty(group.name)
                                        && !TextUtils.equals(lastGroupName, group.name)) {
                                    lastGroupName = group.name;
                                    items.add(lastGroupName);
                                }
                                if (!AppUtils.isEmpty(group.users)) {
                                    items.addAll(group.users);
                                }
                            }
                        }
                        List adapterItems;
                        // Load-more appends to the adapter's current list. A new query replaces
                        // the items and scrolls back to the top, and an empty first page hides the
                        // list instead.
                        if (loadMore) {
                            adapterItems = (List) mentionAdapter.getItems();
                            adapterItems.addAll(items);
                        } else {
                            adapterItems = items;
                            if (AppUtils.isEmpty(adapterItems)) {
                                showOrHideMentions(TCVideoPublisherActivity.this, null, false);
                                return;
                            }
                        }
                        mentionAdapter.setItems(adapterItems);
                        mentionAdapter.notifyDataSetChanged();
                        if (!loadMore) {
                            mentionList.scrollToPosition(0);
                        }
                        mentionList.showLoadMoreState(true);
                        mentionList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Posts the video after the launch and network checks. It gathers description, location,
     * music, switches, privacy, cover, size, edit names and template into a JSON object and copies
     * the same settings into the draft. That draft is saved before PublishDraftSavedCallback
     * continues with the JSON; with a full draft box, showDraftFullDialog lets the user still
     * post.
     */
    public void publish() {
        if (!ActivityUtils.canLaunch()) {
            return;
        }
        if (!ImageLoader.isNetworkAvailable(this)) {
            AppUtils.showToast(getString(R.string.tc_constants_error_msg_net_disconnecte));
            return;
        }
        hashTags = descriptionEdit.getHashtags();
        publishing = true;
        String description = TextUtils.isEmpty(descriptionEdit.getText()) ? "" : descriptionEdit.getText().toString();
        double longitude = 0;
        double latitude = 0;
        String address = "";
        String subAddress = "";
        if (userLocation != null) {
            try {
                latitude = Double.parseDouble(userLocation.getLatitude());
                longitude = Double.parseDouble(userLocation.getLongitude());
            } catch (Exception e) {
                e.printStackTrace();
            }
            address = userLocation.address;
            subAddress = userLocation.subAddress;
        }
        String musicName = musicInfo != null && !TextUtils.isEmpty(musicInfo.name) ? musicInfo.name : "";
        String musicId = musicInfo != null && !TextUtils.isEmpty(musicInfo.id) ? musicInfo.id : "";
        String musicImg = musicInfo != null && !TextUtils.isEmpty(musicInfo.coverUrl) ? musicInfo.coverUrl : "";
        String specificListJson = descriptionEdit.getSpecificListJson();
        HashMap<String, Object> map = new HashMap<>();
        map.put("version", "1.18.10");
        map.put("description", description);
        // Coordinates default to 0 when there is no location or parsing fails; city and state are
        // sent as a nested JSON string made by Gson.
        map.put("latitude", String.valueOf(latitude));
        map.put("longitude", String.valueOf(longitude));
        HashMap<String, String> hashMap = new HashMap<>(2);
        hashMap.put("city", subAddress);
        hashMap.put("state", address);
        map.put("address", new Gson().toJson(hashMap));
        map.put("music", musicName);
        map.put("musicId", musicId);
        map.put("allow_duet", String.valueOf(duetSwitch.isChecked()));
        map.put("commentPrivacy", commentSwitch.isChecked() ? 0 : 1);
        map.put("specificList", specificListJson);
        map.put("viewPrivacy", viewPrivacy);
        map.put("effectType", effectType);
        map.put("coverStartTime", coverStartTime);
        map.put("cover", coverStartTime != 0);

        map.put("shootId", shootId);

        // Width and height are added only when both are known and positive.
        if (!TextUtils.isEmpty(videoKit.videoPath)) {
            Pair<Integer, Integer> video = VideoUtils.getVideoSize(videoKit.videoPath);
            if (video.first != null && video.second != null && video.first > 0 && video.second > 0) {
                map.put("width", video.first);
                map.put("height", video.second);
            }
        }
        // A referrer from the intent takes priority over videoType as postFrom.
        if (TextUtils.isEmpty(postReferrer)) {
            map.put("postFrom", videoType);
        } else {
            map.put("postFrom", postReferrer);
        }
        map.put("extraInfo", videoKit.extraInfo);
        map.put("languageIds", LanguageTagItem.getRequestJsonString(selectedLanguageId));
        // Edit and template names are sent only when non-empty.
        if (!TextUtils.isEmpty(stickerName)) {
            map.put("sticker_name", stickerName);
        }
        if (!TextUtils.isEmpty(fxName)) {
            map.put("fx_name", fxName);
        }
        if (!TextUtils.isEmpty(speedName)) {
            map.put("speed_name", speedName);
        }
        if (!TextUtils.isEmpty(filterName)) {
            map.put("filter_name", filterName);
        }
        if (!TextUtils.isEmpty(textFont)) {
            map.put("text_font", textFont);
        }
        if (!TextUtils.isEmpty(textStyle)) {
            map.put("text_style", textStyle);
        }
        if (!TextUtils.isEmpty(templateType)) {
            map.put("templateType", templateType);
        }
        if (!TextUtils.isEmpty(templateId)) {
            map.put("templateId", templateId);
        }
        if (musicInfo != null) {
            map.put("videoAudio", musicInfo.videoAudio);
            map.put("musicVolumn", musicInfo.bgmVolume);
            map.put("videoAudioVolumn", musicInfo.videoVolume);
        }
        // The JSON string is fixed here and passed both to the draft-saved callback and to the
        // full-box dialog.
        String postJSON = new JSONObject(map).toString();
        UserInfo userInfo = UserManager.getUserInfo();
        if (draft == null) {
            draft = new VideoDraft();
        }
        draft.videoPath = (videoKit.videoPath);
        draft.coverPath = (videoKit.coverPath);
        draft.duration = (videoKit.duration);
        draft.userId = (userInfo.getId());
        draft.description = (description);
        draft.longitude = (longitude);
        draft.latitude = (latitude);
        draft.address = (address);
        draft.subAddress = (subAddress);
        draft.musicName = (musicName);
        draft.musicId = (musicId);
        draft.musicImg = (musicImg);
        draft.saveVideo = (saveVideo);
        draft.allowDuet = (duetSwitch.isChecked());
        draft.commentPrivacy = (commentSwitch.isChecked() ? 0 : 1);
        draft.specificListJson = (specificListJson);
        draft.viewPrivacy = (viewPrivacy);
        draft.createTime = (System.currentTimeMillis());
        draft.effectType = (effectType);
        draft.coverStartTime = (coverStartTime);
        draft.videoType = (videoType);
        draft.extraInfo = videoKit.extraInfo;
        draft.edited = videoKit.edited;
        draft.languageId = selectedLanguageId;
        draft.stickerName = stickerName;
        draft.fxName = fxName;
        draft.speedName = speedName;
        draft.filterName = filterName;
        draft.textFont = textFont;
        draft.textStyle = textStyle;
        draft.shootId = shootId;
        draft.templateType = templateType;
        draft.templateId = templateId;
        if (musicInfo != null) {
            draft.musicVolume = musicInfo.bgmVolume;
            draft.videoAudio = musicInfo.videoAudio;
            draft.videoAudioVolume = musicInfo.videoVolume;
        }
        // Same count logic as saveDraft, except the loading dialog appears before the query, and a
        // full box leads to the confirmation dialog instead of a toast.
        if (draftResult < 0) {
            if (draftSaving) {
                showLoading();
                publishing = false;
                return;
            }
            draftSaving = true;
            showLoading();
            UploadDraftManager.INSTANCE.queryCountAsync(userInfo.getId(), draft.videoPath, new IDraftData.SingleCallback<Integer>() {

                @Override
                public void singleCallback(Integer num) {
                    if (ActivityUtils.isAlive(TCVideoPublisherActivity.this)) {
                        draftSaving = false;
                        draftResult = num;
                        if (num >= 100) {
                            dismissLoading(TCVideoPublisherActivity.this);
                            showDraftFullDialog(postJSON);
                        } else {
                            UploadDraftManager.INSTANCE.insertOrUpdateAsync(draft,
                                    new PublishDraftSavedCallback(TCVideoPublisherActivity.this, postJSON));
                        }
                    }
                }
            });
        } else if (draftResult >= 100) {
            dismissLoading(this);
            showDraftFullDialog(postJSON);
        } else {
            UploadDraftManager.INSTANCE.insertOrUpdateAsync(draft, new PublishDraftSavedCallback(this, postJSON));
        }
    }
}
