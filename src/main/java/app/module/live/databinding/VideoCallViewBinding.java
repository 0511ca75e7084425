/*
 * Holds the views of one link-mic video tile: the video surface, the background and loading
 * indicators, and the name bar with its spacer views. Like the mask binding, it only stores the
 * references passed to its constructor. Inflation and lookup happen wherever it is built, so a
 * mismatched view would show up only when used.
 */
package app.module.live.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

/** View binding of item_link_video_view inside a VideoCallView. */
public final class VideoCallViewBinding {
    public final View root;
    public final ImageView ivBackground;
    public final ImageView ivLoadingIcon;
    public final LinearLayout llBackground;
    public final ProgressBar pbLoading;
    public final TextView tvBreak;
    public final AppCompatTextView tvName;
    public final View vBottom;
    public final View vMiddle;
    public final View vTop;
    /**
     * The video surface of the tile; the remaining fields are its background, loading and name
     * views.
     */
    public final TXCloudVideoView videoPlayer;

    public VideoCallViewBinding(View root, ImageView ivBackground, ImageView ivLoadingIcon, LinearLayout llBackground,
                                ProgressBar pbLoading, TextView tvBreak, AppCompatTextView tvName, View vBottom,
                                View vMiddle, View vTop, TXCloudVideoView videoPlayer) {
        this.root = root;
        this.ivBackground = ivBackground;
        this.ivLoadingIcon = ivLoadingIcon;
        this.llBackground = llBackground;
        this.pbLoading = pbLoading;
        this.tvBreak = tvBreak;
        this.tvName = tvName;
        this.vBottom = vBottom;
        this.vMiddle = vMiddle;
        this.vTop = vTop;
        this.videoPlayer = videoPlayer;
    }
}
