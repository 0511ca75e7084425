/*
 * A full-screen RelativeLayout for the in-app update prompt, inflated from layout_in_app_update.
 * It has three sections: a downloading section with a progress bar, a result section for failure
 * or a finished download, and a skip confirmation. applyShowType records the current ShowType and
 * switches sections and texts. updateProgress fills in progress numbers and switches to the
 * downloading state. Close, confirm-skip and action clicks go to the UpdateInterface listener with
 * the current showType, so the owner can tell which state was acted on. The skip close button and
 * the decline button only toggle the skip section locally.
 */
package com.mx.welvilor.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.mx.quavefen.ugckit.utils.FileSizeUtils;
import com.mx.welvilor.App;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.EventReporter;
import com.next.innovation.takatak.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class InAppUpdatePopupView extends RelativeLayout implements View.OnClickListener {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowType {
        int TYPE_UPDATE_PENDING = 0, //初始下载页面状态
                TYPE_UPDATE_DOWNLOADING = 1,//下载中状态
                TYPE_UPDATE_FAIL = 2, //下载失败
                TYPE_UPDATE_DOWNLOADED = 3;//下载完成状态
    }

    /**
     * The last applied ShowType. Its default of 0 makes a new view start in the pending state.
     */
    private int showType;

    private ViewGroup downloadingLayout, updateLayout, skipLayout;
    private TextView progressDetail, progressPercent, downloadedTitle, downloadedContent, tryAgainButton;
    private ProgressBar progressBar;
    private ImageView failIcon, downloadedIcon;
    private UpdateInterface listener;

    public InAppUpdatePopupView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            // The listener is only set after construction, so this fires only if it was set before
            // the view joined a window.
            listener.onAttached();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_downloading:
                EventReporter.reportCloseDownloadingClicked();
                if (listener != null) {
                    listener.onDismiss(showType);
                }
                break;
            case R.id.iv_close_skip:
                // Switches the result section to the skip confirmation without telling the
                // listener.
                setSkipMode(true);
                break;
            case R.id.tv_skip_yes:
                EventReporter.reportSkipConfirmed();
                if (listener != null) {
                    // Confirming the skip sends the current showType, which lets the owner treat a
                    // declined install differently from a closed download.
                    listener.onDismiss(showType);
                }
                break;
            case R.id.tv_skip_no:
                setSkipMode(false);
                break;
            case R.id.tv_try_again:
                if (listener != null) {
                    // The listener decides whether this button means retry or install, based on
                    // the showType it receives.
                    listener.onActionClick(showType);
                }
                break;
        }
    }

    public interface UpdateInterface {
        void onDismiss(int showType);
        void onActionClick(int showType);
        void onAttached();
    }

    public void setOnUpdateInterface(UpdateInterface l) {
        listener = l;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_in_app_update, this);
        initViews();
    }

    private void initViews() {
        AppCompatImageView closeDownloading, closeSkip;
        TextView skipNo, skipYes;
        View statusBarView = findViewById(R.id.view_status_bar);
        downloadingLayout = findViewById(R.id.cl_downloading);
        updateLayout = findViewById(R.id.cl_update);
        skipLayout = findViewById(R.id.cl_update_skip);
        progressBar = findViewById(R.id.pb_downloading);
        progressDetail = findViewById(R.id.tv_progress_detail);
        progressPercent = findViewById(R.id.tv_progress_percent);
        closeDownloading = findViewById(R.id.iv_close_downloading);
        downloadedIcon = findViewById(R.id.iv_downloaded);
        failIcon = findViewById(R.id.iv_downloaded_fail);
        downloadedTitle = findViewById(R.id.tv_downloaded_title);
        downloadedContent = findViewById(R.id.tv_downloaded_content);

        tryAgainButton = findViewById(R.id.tv_try_again);
        closeSkip = findViewById(R.id.iv_close_skip);
        skipYes = findViewById(R.id.tv_skip_yes);
        skipNo = findViewById(R.id.tv_skip_no);

        closeDownloading.setOnClickListener(this);
        closeSkip.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        skipYes.setOnClickListener(this);
        skipNo.setOnClickListener(this);
        // Called before any listener exists, so the initial pending state is applied without
        // callbacks.
        applyShowType(showType);

        // The status bar spacer gets the status bar height, with dp2px(24f) passed as the second
        // argument. The cast below needs the spacer's parent in the layout to be a LinearLayout.
        int statusbarHeight = ActivityUtils.getStatusBarHeight(App.getAppContext(), ActivityUtils.dp2px(24f));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        params.height = statusbarHeight;
        statusBarView.setLayoutParams(params);
    }

    private void setSkipMode(boolean isSkip) {
        // The result section and the skip confirmation are never visible together.
        updateLayout.setVisibility(isSkip ? GONE : VISIBLE);
        skipLayout.setVisibility(isSkip ? VISIBLE : GONE);
    }

    public void updateProgress(long curr, long max) {
        // A current size of zero is shown as the plain string "0" rather than formatted.
        String currStr = curr == 0 ? "0" : FileSizeUtils.formatSize(curr);
        String maxStr = FileSizeUtils.formatSize(max);
        // The value is multiplied before dividing in long arithmetic, so partial progress is kept.
        // For example, 5,242,880 of 20,971,520 bytes gives 25. max must not be zero.
        int progress = (int) (100 * curr / max);
        String detail = getContext().getString(R.string.in_app_update_download_content, currStr, maxStr);
        String percent = getContext().getString(R.string.in_app_update_download_percent, progress);
        progressDetail.setText(detail);
        progressPercent.setText(percent);
        progressBar.setProgress(progress);
        // Every progress update also forces the downloading section, replacing the pending text
        // set earlier.
        applyShowType(ShowType.TYPE_UPDATE_DOWNLOADING);
    }

    public void applyShowType(int type) {
        showType = type;
        // The pending state clears the percent and shows pending text in the detail line. Progress
        // text is filled in later by updateProgress.
        if (showType == ShowType.TYPE_UPDATE_PENDING) {
            downloadingLayout.setVisibility(VISIBLE);
            updateLayout.setVisibility(GONE);
            skipLayout.setVisibility(GONE);
            progressPercent.setText("");
            progressDetail.setText(getContext().getString(R.string.in_app_update_pending));
        } else if (showType == ShowType.TYPE_UPDATE_DOWNLOADING) {
            // Only visibility changes here, so the text from the last updateProgress call stays.
            downloadingLayout.setVisibility(VISIBLE);
            updateLayout.setVisibility(GONE);
            skipLayout.setVisibility(GONE);
        } else if (showType == ShowType.TYPE_UPDATE_FAIL) {
            // The fail and downloaded states share the result section and swap its icon, title,
            // body and button label. The fail icon is shown only for failure.
            downloadingLayout.setVisibility(GONE);
            updateLayout.setVisibility(VISIBLE);
            skipLayout.setVisibility(GONE);
            failIcon.setVisibility(VISIBLE);
            downloadedIcon.setImageResource(R.drawable.update_downloaded_error);
            downloadedTitle.setText(getContext().getString(R.string.in_app_update_update_fail));
            downloadedContent.setText(getContext().getString(R.string.in_app_update_retry));
            tryAgainButton.setText(getContext().getString(R.string.in_app_update_try_again));
        } else if (showType == ShowType.TYPE_UPDATE_DOWNLOADED) {
            downloadingLayout.setVisibility(GONE);
            updateLayout.setVisibility(VISIBLE);
            skipLayout.setVisibility(GONE);
            failIcon.setVisibility(GONE);
            downloadedTitle.setText(getContext().getString(R.string.in_app_update_download_complete));
            downloadedIcon.setImageResource(R.drawable.update_downloaded);
            downloadedContent.setText(getContext().getString(R.string.in_app_update_download_complete_hint));
            // A type outside the four constants is stored but changes no views.
            tryAgainButton.setText(getContext().getString(R.string.in_app_update_install));
        }

    }
}
