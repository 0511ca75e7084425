/*
 * A pre-live setup panel: it fills the cover and title from saved preferences or the user profile,
 * lets the user replace the cover by camera, gallery or preview, opens the settings dialog, and
 * asks the server to create the live stream. startLive sets isCreatingStream and cancels older
 * requests, and its callback records streamInfo and, on failure, createResult. onGoLive sets
 * startPending, so whichever finishes last (the tap or the request) calls startLiveOrShowError.
 * That method either launches the anchor screen with the stream or shows a blocking error dialog.
 * setActivity must run before the camera, gallery, settings or launch paths, which read
 * hostActivity and fragmentManager.
 */
package com.mx.dalsano.anchor.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.modules.account.core.LoginHelper;
import app.modules.base.listener.OnItemSelectListener;
import app.modules.base.util.HttpClient;
import app.modules.base.util.LiveAnimatorHolder;
import app.modules.base.util.ResponseFilter;
import app.modules.live.ViewUtils;
import app.modules.live.dialog.widget.CommonDialog;
import app.modules.live.settings.SelectionFragment;
import app.modules.live.settings.SettingsDialog;
import app.modules.live.settings.view.BaseLayout;
import app.modules.live.settings.view.DialogClickListener;
import app.modules.live.settings.view.PanelCallback;
import app.modules.live.settings.view.StreamInfoCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mx.quavefen.beauty.model.BeautySelectBean;
import com.mx.dalsano.anchor.CameraAnchorActivity;
import com.mx.dalsano.anchor.LiveCoverEditActivity;
import com.mx.dalsano.module.LiveStreamInfo;
import com.mx.dalsano.module.LiveUserInfo;
import com.mx.welvilor.App;
import com.mx.welvilor.u.AppDirs;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.AppUtils;
import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.UserManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public class LivePreViewLayout extends BaseLayout implements OnItemSelectListener {
    /** The screen the panel is shown over (the record screen's Live tab). */
    public interface OnLiveConfigListener {
    }

    public OnLiveConfigListener liveConfigListener;

    public static final int initialMode = 0;
    /**
     * Authority for FileProvider.getUriForFile: the package name plus ".fileProvider".
     * getUriForFile throws IllegalArgumentException unless a provider with this authority covers
     * the picture directory.
     */
    public final String fileProviderAuthority;
    public FragmentActivity hostActivity;
    public FragmentManager fragmentManager;
    public String coverUrl;
    /**
     * Set by onGoLive; tells the create-stream callbacks to go straight on to startLiveOrShowError
     * when they finish.
     */
    public boolean startPending;
    /**
     * Null means no failure has been recorded. The shown code only ever stores (false, message)
     * here, and startLiveOrShowError treats null or a true first value as "go ahead".
     */
    public Pair<Boolean, String> createResult;
    public boolean isCreatingStream;
    /**
     * Forwarded unchanged to the anchor screen as the "live_cover" extra.
     */
    public boolean hasCover;
    /**
     * Milliseconds from sending the create request to its success, forwarded as "live_fetch_time".
     */
    public long fetchElapsedTime;
    /**
     * Absolute path of the most recent file from createImageFile; openCoverEditor needs it to be
     * non-empty.
     */
    public String imagePath;
    public BeautySelectBean beautySelection;
    /**
     * Makes setPreviewVisible request live info only the first time the panel is shown.
     */
    public boolean hasRequestedInfo;
    /**
     * Placeholder for cover loads: the gray avatar at first, then the last drawable that loaded,
     * so a reload keeps showing the previous cover.
     */
    public Drawable defaultCoverDrawable;
    public LiveStreamInfo streamInfo;
    /**
     * Handles for in-flight requests; startLive cancels both so a stale callback cannot overwrite
     * its state.
     */
    public LiveAnimatorHolder userInfoTask;
    public LiveAnimatorHolder createStreamTask;

    public LivePreViewLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        fileProviderAuthority = App.instance.getPackageName() + ".fileProvider";
    }

    public static void showSaveCoverFailed(LivePreViewLayout layout) {
        AppUtils.showToast(com.next.innovation.takatak.R.string.save_cover_failed);
    }

    @Override
    public void loadData() {
        // Everything below reads UserManager.getUserInfo(), so nothing is loaded for a logged-out
        // user.
        if (!UserManager.isLogin()) {
            return;
        }
        coverUrl = ViewUtils.getString("live_cover");
        String title = ViewUtils.getString("live_title");

        // No saved cover: fall back to the high-resolution avatar, or to the plain avatar when
        // that is empty.
        if (TextUtils.isEmpty(coverUrl)) {
            UserInfo userInfo = UserManager.getUserInfo();
            coverUrl = !TextUtils.isEmpty(userInfo.getAvatarHigh()) ? userInfo.getAvatarHigh() : userInfo.getAvatar();
        }

        if (TextUtils.isEmpty(title)) {
            // With no saved title, the user's name is put into the on_live format string.
            title = String.format(getContext().getResources().getString(com.next.innovation.takatak.R.string.on_live), UserManager.getUserInfo().getName());
        }
        // loadCoverImage reads coverUrl, so it must run after the fallback above has chosen the
        // URL.
        loadCoverImage();
        getTvLiveTitle().setText(title);
    }

    @Override
    public void showSettings() {
        if (hostActivity == null) {
            return;
        }
        FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
        SettingsDialog settingsDialog = new SettingsDialog();
        // When the dialog invokes this callback, the settings fragment is swapped for the
        // selection panel.
        settingsDialog.selectCallback = settingsCallback;
        settingsDialog.show(fragmentManager, "settings");
    }

    /**
     * Runs inside one back-stack transaction, so Back restores the previous fragment. It removes
     * the "settings" fragment if present and adds a SelectionFragment tagged "select".
     * executePendingTransactions applies the change at once rather than on a later frame. It reads
     * the fragmentManager field, which only setActivity assigns.
     */
    public final Function0<Unit> settingsCallback = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            if (ActivityUtils.isAlive(hostActivity)) {
                Fragment oldFragment = fragmentManager.findFragmentByTag("settings");

                SelectionFragment newFragment = new SelectionFragment(new PanelCallback(LivePreViewLayout.this));
                FragmentManager fragmentManager = LivePreViewLayout.this.fragmentManager;
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.addToBackStack(null);
                if (oldFragment != null) {
                    ft.remove(oldFragment);
                }
                ft.add(0, newFragment, "select");
                ft.commit();
                LivePreViewLayout.this.fragmentManager.executePendingTransactions();
            }
            return null;
        }
    };


    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = AppDirs.INSTANCE.pictureDir();
        // createTempFile adds random characters between prefix and suffix, so two captures within
        // the same second still get distinct files.
        File image = File.createTempFile(
                "MXTakaTak_" + timeStamp,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        imagePath = image.getAbsolutePath();
        return image;
    }

    public void startLive(final boolean useFrontCamera) {
        if (hostActivity == null) {
            return;
        }
        // Set before anything else so that an onGoLive call arriving meanwhile only marks
        // startPending and waits for this request.
        isCreatingStream = true;
        if (userInfoTask != null) {
            userInfoTask.call.cancel();
            userInfoTask = null;
        }

        if (createStreamTask != null) {
            createStreamTask.call.cancel();
            createStreamTask = null;
        }

        // Camera choice, title and cover are saved so that loadData and onGoLive reuse them the
        // next time.
        ViewUtils.putBoolean("live_front_camera", useFrontCamera);
        final String title = getLiveTitleStr();
        ViewUtils.getPreferences().edit().putString("live_title", title).apply();
        final String cover = this.coverUrl;
        ViewUtils.getPreferences().edit().putString("live_cover", cover).apply();

        final String liveInfo = getLiveStreamInfo();
        // elapsedRealtime is monotonic, so fetchElapsedTime is unaffected by wall-clock changes.
        final long startTime = SystemClock.elapsedRealtime();
        createStreamTask = ViewUtils.createLiveStream(liveInfo, LiveUserInfo.getImid(), new HttpClient.Callback<LiveStreamInfo>() {
            @Override
            public void onFailed(int errorCode, String message) {
                // Records the failure. If the user has already tapped go live, the error is shown
                // now; otherwise onGoLive shows it later from createResult.
                hideLoading();
                isCreatingStream = false;
                String msg = getResources().getString(com.next.innovation.takatak.R.string.live_create_live_stream_failed);
                createResult = new Pair<>(false, msg);
                if(startPending) {
                    startLiveOrShowError();
                }
            }

            @Override
            public void onSucceed(LiveStreamInfo stream) {
                fetchElapsedTime = SystemClock.elapsedRealtime() - startTime;
                hideLoading();
                isCreatingStream = false;
                // A stream without a push URL or group id counts as a failure, as does one made on
                // another device. Either way, a success that passes these checks leaves
                // createResult unchanged.
                if (stream == null || TextUtils.isEmpty(stream.pushUrl) || TextUtils.isEmpty(stream.groupId)) {
                    createResult = new Pair<>(false, getResources().getString(com.next.innovation.takatak.R.string.no_live_room_info));
                } else if (!stream.isSameDevice()) {
                    createResult = new Pair<>(false, getResources().getString(com.next.innovation.takatak.R.string.multi_device_create_live_group_failed));
                }
                // Stored even on failure, so that startLiveOrShowError can report its groupId.
                streamInfo = stream;
                if(startPending) {
                    startLiveOrShowError();
                }
            }

            @Override
            public LiveStreamInfo filter(LiveStreamInfo object) {
                return ResponseFilter.filter(this, object);
            }
        });
    }

    /**
     * The user asks to go live: the stream is made now unless it is already being made, and the
     * anchor screen opens once it is (startLive's callback acts on startPending).
     */
    @Override
    public void onGoLive() {
        startPending = true;
        if (isCreatingStream) {
            return;
        }
        // An earlier request already finished, so act on its outcome. Otherwise start one with the
        // saved camera choice, which defaults to front.
        if (createResult != null || streamInfo != null) {
            startLiveOrShowError();
        } else {
            startLive(ViewUtils.getBoolean("live_front_camera", true));
        }
    }

    public final void startLiveOrShowError() {
        // The host is gone, so launching or showing a dialog is skipped.
        if (!ActivityUtils.isAlive(hostActivity)) return;
        // Success path: the anchor screen gets the stream, beauty selection, cover flag and fetch
        // time. The host is then finished so Back does not return to this panel.
        if (createResult == null || createResult.first) {
            Context context = hostActivity;
            LiveStreamInfo stream = streamInfo;
            BeautySelectBean beautySelection = this.beautySelection;
            boolean hasCover = this.hasCover;
            final long elapsedTime = fetchElapsedTime;
            Intent intent = new Intent(context, CameraAnchorActivity.class);
            intent.putExtra("live_from", 0);
            intent.putExtra("live_stream_info", stream);
            intent.putExtra("live_beauty", beautySelection);
            intent.putExtra("live_cover", hasCover);
            intent.putExtra("live_fetch_time", elapsedTime);
            context.startActivity(intent);
            hostActivity.finish();
        } else {
            // Failure path: a dialog that ignores outside taps and whose only button is Exit. The
            // failure is then tracked with the group id and uid, each an empty string when
            // unknown.
            String msg = createResult.second;
            CommonDialog.Builder builder = new CommonDialog.Builder();
            builder.context = getContext();
            builder.title = getResources().getString(com.next.innovation.takatak.R.string.live_stream_failed);
            builder.message = getResources().getString(com.next.innovation.takatak.R.string.live_stream_problem);
            builder.left = getResources().getString(com.next.innovation.takatak.R.string.exit);
            builder.circleClick = false;
            builder.outSideCancel = false;
            builder.dialogClickListener = new DialogClickListener(this);
            new CommonDialog(builder).show();
            String uid = UserManager.isLogin() ? UserManager.getUserInfo().getId() : "";
            String groupId = streamInfo != null ? streamInfo.groupId : "";
            ViewUtils.trackStreamFailed(groupId,uid,msg);
        }
    }

    public void openCoverEditor() {
        // Only runs after createImageFile has set imagePath; the editor result returns to the host
        // under request code 18.
        if (!TextUtils.isEmpty(imagePath) && hostActivity != null) {
            Intent intent = new Intent(hostActivity, LiveCoverEditActivity.class);
            intent.putExtra("imagePath", imagePath);
            hostActivity.startActivityForResult(intent, 18);
        }
    }

    public final void loadCoverImage() {
        // The gray avatar is loaded only once; after that, successful loads replace it.
        if (defaultCoverDrawable == null) {
            defaultCoverDrawable = getContext().getDrawable(com.next.innovation.takatak.R.drawable.ic_avatar_gray);
        }
        Glide.with(getContext()).asDrawable().load(coverUrl)
                .placeholder(defaultCoverDrawable)
                .error(com.next.innovation.takatak.R.drawable.ic_avatar)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the ic_avatar error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide still set the drawable into the cover view;
                        // keeping it here makes it the next placeholder.
                        defaultCoverDrawable = resource;
                        return false;
                    }
                })
                .into(getIvLiveCover());
    }

    public void setPreviewVisible(boolean preview) {
        setVisibility(preview ? VISIBLE : GONE);
        if (preview) {
            // The live-info fetch happens once per layout. StreamInfoCallback gets the start time
            // so it can measure the request's duration.
            if (!hasRequestedInfo) {
                hasRequestedInfo = true;
                final long startTime = SystemClock.elapsedRealtime();
                userInfoTask = ViewUtils.fetchLiveInfo(UserManager.getUserInfo().getId(), LiveUserInfo.getImid(), null, new StreamInfoCallback(this, startTime));
            }
            if (!LoginHelper.isReady()) {
                LoginHelper.prepare(null, 33);
            }
        }
    }

    @Override
    public void onItemSelected(int selectIndex) {
        // 1 takes a photo, 2 picks from the gallery and 3 previews the current cover; any other
        // index does nothing.
        switch (selectIndex) {
            case 1:
                if (hostActivity == null)
                    break;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Without an app that handles ACTION_IMAGE_CAPTURE nothing happens. Likewise, if
                // the temp file cannot be created, the IOException is swallowed and nothing is
                // launched.
                if (takePictureIntent.resolveActivity(hostActivity.getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File

                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        Uri photoURI;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            photoURI = Uri.fromFile(photoFile);
                        } else {
                            photoURI = FileProvider.getUriForFile(getContext(),
                                    fileProviderAuthority,
                                    photoFile);
                        }
                        // The camera app needs write permission on the URI to save the full-size
                        // photo at imagePath; the result comes back under request code 16.
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        hostActivity.startActivityForResult(takePictureIntent, 16);
                    }
                }
                break;
            case 2:
                if (hostActivity == null)
                    break;
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // If launching ACTION_PICK directly throws, it retries through a system chooser;
                // both paths use request code 17.
                try {
                    hostActivity.startActivityForResult(intent, 17);
                } catch (Exception ex) {
                    hostActivity.startActivityForResult(Intent.createChooser(intent, getContext().getString(com.next.innovation.takatak.R.string.select_gallery)), 17);
                }
                break;
            case 3:
                if (hostActivity == null) return;
                if (!TextUtils.isEmpty(coverUrl)) {
                    Intent previewIntent = new Intent();
                    // Opens the image preview screen by class name inside this app's package, with
                    // the cover URL as its data.
                    previewIntent.setClassName(App.instance.getPackageName(), "com.mx.welvilor.activity.PreviewImageActivity");
                    previewIntent.setData(Uri.parse(coverUrl));
                    hostActivity.startActivity(previewIntent);
                }
                break;
        }
    }

    /**
     * Builds the JSON sent with the create request. For example, with default preferences,
     * recording disabled and video calls supported, it yields title, cover, enableRecord "1"→"0",
     * enableVideoCall "2003" and muteAll "2006". Turning comments off gives "2005", and turning
     * video calls off or lacking support gives "2004".
     */
    private String getLiveStreamInfo() {
        HashMap<String, String> extraParam = new HashMap<>();
        extraParam.put("title", getLiveTitleStr());
        extraParam.put("cover", coverUrl);
        extraParam.put("enableRecord", ViewUtils.isEnabled("enableRecord") ? "1" : "0");
        boolean enableVideoCall = ViewUtils.getBoolean("live_video_call", true) && AppUtils.isVideoCallSupported();
        extraParam.put("enableVideoCall", enableVideoCall ? "2003" : "2004");
        boolean enableComment = ViewUtils.getBoolean("live_enable_comment", true);
        extraParam.put("muteAll", String.valueOf(enableComment ? 2006 : 2005));
        return new JSONObject(extraParam).toString();
    }

    public void setOnLiveConfigListener(OnLiveConfigListener listener) {
        liveConfigListener = listener;
    }

    /**
     * Must run before the panel is used, because fragmentManager is taken from the activity here
     * and read without a null check. A null activity throws NullPointerException.
     */
    public void setActivity(FragmentActivity activity) {
        hostActivity = activity;
        fragmentManager = activity.getSupportFragmentManager();
    }
}
