/*
 * Screen that takes a finished video (path, cover, duration and background music from the
 * launching intent), shows its cover, and lets the user either save it to the device gallery or
 * publish it. Publishing first makes sure the user is logged in, opening a login screen and
 * retrying on success, then posts the description, location and music as metadata to the server to
 * get an upload token. That token is passed as the signature to TXUGCPublish, whose progress and
 * completion callbacks drive the progress bar and, on success, the save and the return home.
 * Location comes from a GoogleApiClient connected in onStart: onConnected asks for permission,
 * reads the last known location on a background thread, geocodes it and stores it in
 * currentLocation for the next token request. The shared flags posting and saved keep a publish or
 * a save from running twice.
 */
package com.tencent.qcloud.xiaoshipin.videopublish;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.mx.welvilor.activity.ActivityBase;
import common.app.core.env.AppEnvironment;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.App;
import com.mx.welvilor.network.ApiUrls;
import com.mx.welvilor.network.HttpClient;
import com.mx.welvilor.network.NetworkMonitor;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.utils.LogUtils;
import com.mx.welvilor.utils.PermissionsUtil;
import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.UserManager;
import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;
import com.mx.quavefen.ugckit.component.TitleBarLayout;
import com.tencent.qcloud.ugckit.module.record.VideoRecordSDK;
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish;
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef;
import com.tencent.qcloud.ugckit.utils.AlbumSaver;
import com.tencent.qcloud.ugckit.utils.FileUtils;
import com.tencent.qcloud.xiaoshipin.R;
import com.tencent.qcloud.xiaoshipin.model.PreUploadInfo;
import com.tencent.qcloud.xiaoshipin.model.UserLocation;
import com.tencent.qcloud.xiaoshipin.play.TCVideoPreviewActivity;
import com.tencent.qcloud.xiaoshipin.videopublish.model.UploadDraftBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 视频发布界面，主要工作是发布视频到点播
 */
public class TCVideoPublisherActivity extends ActivityBase implements TXUGCPublishTypeDef.ITXVideoPublishListener,
        GoogleApiClient.ConnectionCallbacks, View.OnClickListener
{
    private TitleBarLayout     mTitleBar;
    private EditText           edtDesc;
    private LinearLayout       saveLayout;
    private CardView           cvPost;
    private ImageView          ivThumbnail;
    private FrameLayout        previewLayout;
    private ProgressBar        mProgressBar;
    private TextView           mTvProgress;

    /**
     * Filled from the intent extras in onCreate; the startFromEdit helper below writes the same
     * keys.
     */
    private String             mVideoPath = null;
    private String             mCoverPath = null;
    private long               mDuration;
    private boolean            mDisableCache;
    private String             mMusicId;
    private String             mMusicName;

    private static final int REQUEST_CODE = 1;
    /**
     * True from the moment a token request starts until the token fails, the publish completes, or
     * the upload cannot start; while set, save and publish taps are ignored.
     */
    private boolean posting;
    /**
     * Set once saveVideo has run; it also lets the back key leave without the discard dialog.
     */
    private boolean saved;
    /**
     * Created lazily on the first doPublish call and reused for retries, so the listener is
     * registered only once.
     */
    private TXUGCPublish videoPublish = null;


    private GoogleApiClient mGoogleApiClient;

    private String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int REQUEST_LOCATION_CODE = 1;
    /**
     * Stays null until a last known location arrives; requestSignature then sends latitude and
     * longitude 0 and an empty address.
     */
    private UserLocation currentLocation;

    /**
     * A grant reported here goes straight to getLocationInfos; a result delivered through the
     * activity callback is handled in onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        PermissionsUtil.requestPermissions(this, PERMISSIONS_LOCATION, false, REQUEST_LOCATION_CODE, new PermissionsUtil.EmptyPermissionCallback() {
            @Override
            public void onGranted() {
                getLocationInfos();
            }
        });
    }

    /**
     * The permission is checked again here because both permission paths lead to this method. The
     * success listener runs on a single-thread executor, so the blocking Geocoder lookup stays off
     * the main thread. A null last location leaves currentLocation unchanged.
     */
    private void getLocationInfos() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            Task<Location> task = fusedLocationClient.getLastLocation();
            task.addOnSuccessListener(executorService, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location == null) return;
                    UserLocation userLocation = new UserLocation();
                    userLocation.latitude = location.getLatitude();
                    userLocation.longitude = location.getLongitude();
                    try {
                        Geocoder gcd = new Geocoder(TCVideoPublisherActivity.this, Locale.getDefault());
                        // Only one result is requested. An empty list makes get(0) throw into the
                        // catch, so latitude and longitude are still kept while address stays
                        // null.
                        List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        Address address = addresses.get(0);
                        userLocation.address = address.getAdminArea();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Assigned on the UI thread so requestSignature, which runs there, reads a
                    // fully built object.
                    TCVideoPublisherActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            currentLocation = userLocation;
                        }
                    });
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    LogUtils.log("tag",e.getMessage());
                }
            });
        }
    }

    /**
     * Returns false when there is no input method service or when nothing was hidden.
     */
    public static boolean hideKeyboard(Context mContext, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Only the root container and the preview row dismiss the keyboard; onCreate registers this
     * activity as click listener on exactly those two views.
     */
    private boolean isHideKeyboardView(View focusView) {
        int id = focusView.getId();
        return id == R.id.root_container
                || id == R.id.ll_preview;
    }

    @Override
    public void onClick(View v) {
        if (isHideKeyboardView(v)) {
            hideKeyboard(this, getWindow().getDecorView().getWindowToken());
        }
    }

    /**
     * intent配置参数：
     * <p>
     * - "key_video_editer_path" 视频路径
     * <p>
     * - "coverpath" 封面路径
     * <p>
     * - "duration" 视频时长
     * <p>
     * - "nocache" 是否需要缓存视频，true代表不需要
     * <p>
     * - "bgm_id" / "bgm_name" 背景音乐
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindowParam();
        setTheme(R.style.EditerActivityTheme);
        setContentView(R.layout.activity_video_publisher);

        mTitleBar = findViewById(R.id.titleBar_layout);
        mTitleBar.setVisible(false, ITitleBarLayout$POSITION.RIGHT);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackDialog();
            }
        });

        // The layout is the publishers' one: the description is its social_edt, and the save button shows here.
        edtDesc = findViewById(R.id.social_edt);
        saveLayout = findViewById(R.id.save_layout);
        saveLayout.setVisibility(View.VISIBLE);
        cvPost = findViewById(R.id.cv_post);
        ivThumbnail = findViewById(R.id.thumbnail_iv);
        mProgressBar = findViewById(R.id.progressbar);
        mTvProgress = findViewById(R.id.tv_progress);
        previewLayout = findViewById(R.id.preview_layout);
        findViewById(R.id.root_container).setOnClickListener(this);
        findViewById(R.id.ll_preview).setOnClickListener(this);

        // Missing extras give null paths and music, a duration of 0 and nocache false.
        mVideoPath = getIntent().getStringExtra("key_video_editer_path");
        mCoverPath = getIntent().getStringExtra("coverpath");
        mDuration = getIntent().getLongExtra("duration", 0);
        mDisableCache = getIntent().getBooleanExtra("nocache", false);
        mMusicId = getIntent().getStringExtra("bgm_id");
        mMusicName = getIntent().getStringExtra("bgm_name");

        // Ignored during an upload. Leaving for home right after the save means this screen cannot
        // be used for publishing afterwards.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (posting) return;
                saveVideo();
                backToMainActivity();
                AppUtils.showToast(getString(R.string.video_saved_to_your_device));
            }
        });

        // The click is tracked on every tap, even when publishVideo returns early because an
        // upload is already running.
        cvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackPostClicked();
                publishVideo();
            }
        });

        previewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPreviewActivity();
            }
        });
        loadCoverImage();

        // Connected in onStart and disconnected in onStop; each connection triggers onConnected
        // and a fresh location request, so returning to the screen refreshes the location.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
    }

    private void initWindowParam(){
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login screen reports success with RESULT_OK. The login event carries the user type,
        // which is empty when no user info exists, and then the publish that was interrupted is
        // retried.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            UserInfo userInfo = UserManager.getUserInfo();
            String type = userInfo != null ? userInfo.getType() : "";
            AnalyticsEvent trackEvent = AnalyticsEvent.create("loginSucceed");
            trackEvent.put("type", type);
            trackEvent.put("source", "upload");
            trackEvent.send();
            publishVideo();
        }
    }

    private void loadCoverImage() {
        // Without a cover path the thumbnail keeps whatever visibility the layout gives it.
        if (mCoverPath != null) {
            ivThumbnail.setVisibility(View.VISIBLE);
            Glide.with(this).load(Uri.fromFile(new File(mCoverPath))).into(ivThumbnail);
        }
    }

    private void publishVideo() {
        if (posting) return;
        // Login is opened through an implicit action with a default category, and its result comes
        // back to onActivityResult under REQUEST_CODE.
        if (!UserManager.isLogin()) {
            AnalyticsEvent trackEvent = AnalyticsEvent.create("loginOpened");
            trackEvent.put("source", "upload");
            trackEvent.send();
            Intent intent = new Intent("com.next.innovation.takatak.login");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, REQUEST_CODE);
            this.overridePendingTransition(R.anim.in_from_bottom, 0);
            return;
        }
        requestSignature();
    }

    private void saveVideo() {
        if (saved || posting) return;
        // The flag is set before saving so that a later save tap or a publish success does not
        // save a second copy.
        saved = true;
        AlbumSaver.getInstance(App.getAppContext()).setOutputProfile(mVideoPath, mDuration, mCoverPath);
        AlbumSaver.getInstance(App.getAppContext()).saveVideoToDCIM();
    }

    private void backToMainActivity() {
        // Recorded parts are deleted before leaving, because the flow is finished once the video
        // is saved or posted.
        VideoRecordSDK.getInstance().deleteAllParts();

        // CLEAR_TOP together with SINGLE_TOP brings an existing home screen to the front and
        // closes the activities above it; the freshUpload extra of 1 is passed to that screen.
        Intent intent = new Intent("com.next.innovation.takatak.home");
        intent.putExtra("freshUpload", 1);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void startPreviewActivity() {
        Intent i = new Intent(getApplicationContext(), TCVideoPreviewActivity.class);
        i.putExtra("key_video_editer_path", mVideoPath);
        startActivity(i);
    }

    private void trackPostClicked() {
        AnalyticsEvent.create("uploadClicked").send();
    }

    private void trackPostSucceed() {
        AnalyticsEvent.create("uploadSucceed").send();
    }


    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must choose. Giving up
     * deletes the cover and video files and closes the screen; the other button only closes the
     * dialog.
     */
    private void showBackDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.cancel_publish_msg)
                .setPositiveButton(com.tencent.qcloud.ugckit.R.string.give_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A running upload is cancelled first, since it reads these files.
                        if (videoPublish != null) videoPublish.canclePublish();
                        FileUtils.deleteFile(mCoverPath);
                        FileUtils.deleteFile(mVideoPath);
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.wrong_click), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * 启动发布界面
     *
     * @param context
     * @param videoPath  视频地址
     * @param musicId
     * @param musicName
     * @param duration
     * @param coverPath  视频封面地址
     */
    public static void startFromEdit(Context context, String videoPath, String musicId, String musicName,
                                     long duration, String coverPath) {
        Intent intent = new Intent(context, TCVideoPublisherActivity.class);
        intent.putExtra("key_video_editer_path", videoPath);
        intent.putExtra("bgm_id", musicId);
        intent.putExtra("bgm_name", musicName);
        intent.putExtra("coverpath", coverPath);
        intent.putExtra("duration", duration);
        context.startActivity(intent);
    }

    /** Opens a draft of the draft box: its video, cover, length and music. */
    public static void startFromDraft(Context context, UploadDraftBean draft) {
        startFromEdit(context, draft.videoPath, draft.musicId, draft.musicName, draft.duration, draft.coverPath);
    }

    @Override
    public void onBackPressed() {
        // Before a save, the back key asks whether to discard the files; after a save the video is
        // already in the gallery, so the screen simply closes.
        if (!saved) {
            showBackDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
        // posting is cleared before the alive check so the flag is reset even when the result is
        // ignored.
        posting = false;
        // A result that arrives after the screen was closed is ignored.
        if (!ActivityUtils.isAlive(this)) return;
        // Success needs both a zero return code and a non-empty video URL. The video is then also
        // saved to the gallery; saveVideo runs here because posting was just cleared.
        if (result.retCode == 0 &&
                !TextUtils.isEmpty(result.videoURL)) {
            trackPostSucceed();
            AppUtils.showToast(getString(R.string.post_video_succeed));
            saveVideo();
            backToMainActivity();
        } else {
            AppUtils.showToast(getString(R.string.post_video_failed));
        }

    }

    @Override
    public void onPublishProgress(long uploadBytes, long totalBytes) {
        // The multiplication is done in long before the division, so large sizes do not overflow.
        // For example, 512 of 2048 bytes gives 51200 / 2048 = 25. A total of 0 shows a size error
        // instead of dividing by zero.
        if (totalBytes > 0) {
            int progress = (int) (uploadBytes * 100 / totalBytes);
            mProgressBar.setProgress(progress);
            mTvProgress.setText(getResources().getString(com.tencent.qcloud.ugckit.R.string.tc_video_publisher_activity_is_uploading) + progress + "%");
        } else {
            mProgressBar.setProgress(0);
            mTvProgress.setText(getResources().getString(R.string.video_size_error));
        }
    }

    public void requestSignature() {
        // The network check comes before posting is set, so an offline tap leaves the screen free
        // to retry.
        if (!NetworkMonitor.isNetworkAvailable(this)) {
            AppUtils.showToast(getString(R.string.tc_constants_error_msg_net_disconnecte));
            return;
        }
        posting = true;
        String desc = edtDesc.getText().toString();
        String url = ApiUrls.getBaseUrl() + "v2/upload/token";

        Map<String, Object> param = new HashMap<>();
        double lat = 0, lon = 0;
        String location = "";
        // With no location yet, the metadata carries 0, 0 and an empty address.
        if (currentLocation != null) {
            lat = currentLocation.latitude;
            lon = currentLocation.longitude;
            location = currentLocation.address;
        }
        String bgmName = "", bgmId = "";
        // Null or empty music fields are sent as empty strings rather than omitted.
        if (!TextUtils.isEmpty(mMusicName)) bgmName = mMusicName;
        if (!TextUtils.isEmpty(mMusicId)) bgmId = mMusicId;
        String meta = new Gson().toJson(new PreUploadInfo(desc, lat, lon, location, bgmName, bgmId));
        if (!TextUtils.isEmpty(meta)) { param.put("meta", meta); }

        // Both outcomes funnel into doPublish. A failed request, or a response without a token,
        // passes null or an empty string, which doPublish treats as a failed post and uses to
        // clear posting.
        HttpClient.post(url, param, JSONObject.class, new HttpClient.HttpCallback<JSONObject>() {
            @Override
            public void onFailed(int i, String s) {
                doPublish(null);
            }

            @Override
            public void onSucceed(JSONObject jsonObject) {
               doPublish(jsonObject == null ? null : jsonObject.optString("token"));
            }
        });
    }

    public void doPublish(String signature) {
        // The HTTP callback can arrive after the screen closed, so nothing is started or shown
        // then.
        if (!ActivityUtils.isAlive(this)) return;
        if (TextUtils.isEmpty(signature)) {
            posting = false;
            AppUtils.showToast(getString(R.string.post_video_failed));
            return;
        }
        // The progress views appear only once a token exists, so a failed token request never
        // shows them.
        mProgressBar.setVisibility(View.VISIBLE);
        mTvProgress.setVisibility(View.VISIBLE);
        if (videoPublish == null) {
            // The upload is tied to the logged-in user's id and falls back to the device id when
            // no user info is available.
            String userId;
            UserInfo userInfo = UserManager.getUserInfo();
            if (userInfo != null) {
                userId = userInfo.getId();
            } else {
                userId = AppEnvironment.deviceInfo.provider.getDeviceId();
            }
            videoPublish = new TXUGCPublish(this.getApplicationContext(), userId);
            videoPublish.setListener(this);
        }

        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = signature;
        param.videoPath = mVideoPath;
        param.coverPath = mCoverPath;
        int result = videoPublish.publishVideo(param);
        // Return codes 0 and 1009 do not produce the failure toast; any other code shows it at
        // once, without waiting for onPublishComplete.
        if (result != 0 && result != 1009) AppUtils.showToast(getString(R.string.post_video_failed));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This code is shared with REQUEST_CODE, but the login screen result is delivered to
        // onActivityResult instead, so this callback only sees permission results.
        if (requestCode == REQUEST_LOCATION_CODE) {
            PermissionsUtil.onRequestPermissionsResult(permissions, grantResults, new PermissionsUtil.ResultCallback() {
                @Override
                public void onGranted() {
                    // The real permission state is checked again before reading the location; a
                    // denial does nothing, so currentLocation stays null and posts carry no
                    // location.
                    if (ContextCompat.checkSelfPermission(TCVideoPublisherActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        getLocationInfos();
                    }
                }
                @Override
                public void onDenied(String[] permissions) {
                }
            });
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        checkLocationPermission();
    }

    @Override
    public void onConnectionSuspended(int i) { }
}
