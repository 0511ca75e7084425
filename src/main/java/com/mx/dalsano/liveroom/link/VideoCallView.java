/*
 * Draws the video card for one linked caller: a TXCloudVideoView player with a name label, a
 * loading cover (background, progress bar and loading icon) and a break overlay shown for call
 * state 109. The constructor inflates the layout, requires every child and applies an optional
 * name bottom padding from styled attributes. A container binds the card through setUserId,
 * setUsed and setCallState. It then toggles the loading cover with hideVideoViews and showControls
 * as frames arrive, and firstFrameRendered records whether the first frame has come. The break
 * overlay takes priority, so neither loading method hides the shared background while the break is
 * shown.
 */
package com.mx.dalsano.liveroom.link;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import app.module.live.StyleableAttrs;
import app.module.live.ViewUtils;
import app.module.live.databinding.VideoCallViewBinding;
import app.module.live.room.link.RoomVideoItem;
import app.module.live.room.link.ViewAction;
import app.module.live.room.link.ViewActionListener;

import com.mx.dalsano.liveroom.trtc.TRTCLiveRoomDef;
import com.next.innovation.takatak.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class VideoCallView extends CardView implements View.OnClickListener, RoomVideoItem {

    public VideoCallViewBinding binding;

    public ViewActionListener actionListener;

    public String userId;

    /**
     * When false, the player is GONE and the card fades out, and containers treat the card as free
     * for reuse.
     */
    public boolean used;

    /**
     * When true, setUserId leaves the name hidden even for the local user.
     */
    public boolean oneVOne = false;

    public VideoCallView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(context).inflate(R.layout.item_link_video_view, this);
        // Tracks the id being looked up, so the exception after the chain names the first missing
        // child.
        int missingId = R.id.iv_background;
        final ImageView ivBackground = (ImageView) findViewById(R.id.iv_background);
        if (ivBackground != null) {
            missingId = R.id.iv_loading_icon;
            final ImageView ivLoadingIcon = (ImageView) findViewById(R.id.iv_loading_icon);
            if (ivLoadingIcon != null) {
                missingId = R.id.ll_background;
                final LinearLayout llBackground = (LinearLayout) findViewById(R.id.ll_background);
                if (llBackground != null) {
                    missingId = R.id.pb_loading;
                    final ProgressBar pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
                    if (pbLoading != null) {
                        missingId = R.id.tv_break;
                        final TextView tvBreak = (TextView) findViewById(R.id.tv_break);
                        if (tvBreak != null) {
                            missingId = R.id.tv_name;
                            final AppCompatTextView tvName = (AppCompatTextView) findViewById(R.id.tv_name);
                            if (tvName != null) {
                                missingId = R.id.v_bottom;
                                final View vBottom = findViewById(R.id.v_bottom);
                                if (vBottom != null) {
                                    missingId = R.id.v_middle;
                                    final View vMiddle = findViewById(R.id.v_middle);
                                    if (vMiddle != null) {
                                        missingId = R.id.v_top;
                                        final View vTop = findViewById(R.id.v_top);
                                        if (vTop != null) {
                                            missingId = R.id.video_player;
                                            final TXCloudVideoView videoPlayer =
                                                    (TXCloudVideoView) findViewById(R.id.video_player);
                                            if (videoPlayer != null) {
                                                this.binding = new VideoCallViewBinding(this, ivBackground,
                                                        ivLoadingIcon, llBackground, pbLoading, tvBreak, tvName,
                                                        vBottom, vMiddle, vTop, videoPlayer);
                                                TypedArray typedArray = null;
                                                try {
                                                    typedArray = context.obtainStyledAttributes(attrs,
                                                            StyleableAttrs.videoCallView, 0, 0);
                                                    // Only the name's bottom padding changes, taken from
                                                    // styleable index 0; the TypedArray is recycled in
                                                    // finally.
                                                    if (typedArray.hasValue(0)) {
                                                        final int padding = typedArray.getDimensionPixelSize(0, 0);
                                                        final int startPadding = this.binding.tvName.getPaddingLeft();
                                                        final int endPadding = this.binding.tvName.getPaddingRight();
                                                        final int topPadding = this.binding.tvName.getPaddingTop();
                                                        this.binding.tvName.setPadding(startPadding, topPadding,
                                                                endPadding, padding);
                                                    }
                                                } finally {
                                                    if (typedArray != null) {
                                                        typedArray.recycle();
                                                    }
                                                }
                                                setOnClickListener(this);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        final String resourceName = getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Set by the container: false when a user is bound and true on the first frame. showIfRendered
     * reads it.
     */
    public boolean firstFrameRendered = false;

    /**
     * 0 at first and after a release; 109 means the break overlay.
     */
    public int currentState = 0;

    // True while the break overlay is shown.
    public final boolean isVisibleState() {
        // Checks both the break text's visibility and the stored state, so either one on its own
        // counts as the break being shown.
        return binding.tvBreak.getVisibility() == VISIBLE || currentState == 109;
    }

    /**
     * Shows the loading cover: background, progress bar and loading icon. It does nothing while
     * the break overlay is up, so no spinner appears over the break text.
     */
    public void hideVideoViews() {
        if (isVisibleState()) {
            return;
        }
        ViewUtils.show(binding.llBackground);
        ViewUtils.show(binding.pbLoading);
        ViewUtils.show(binding.ivLoadingIcon);
    }

    public TXCloudVideoView getPlayerVideo() {
        return binding.videoPlayer;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Hides the spinner and loading icon over 250 ms. The background is hidden too unless the
     * break overlay still needs it.
     */
    public void showControls() {
        ViewUtils.hide(binding.pbLoading, 250);
        ViewUtils.hide(binding.ivLoadingIcon, 250);
        if (!isVisibleState()) {
            ViewUtils.hide(binding.llBackground, 250);
        }
    }

    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            actionListener.onViewAction(ViewAction.CLICK, userId);
        }
    }

    @Override
    public boolean isUsed() {
        return used;
    }

    @Override
    public void setCallState(final int callState) {
        // Equal states are ignored. Any new state, break or not, ends loading by hiding the
        // spinner and icon. For example, 109 shows the background and break text with no spinner,
        // while 0 fades both out.
        if (currentState == callState) {
            return;
        }
        currentState = callState;
        final boolean visible = callState == 109;
        if (visible) {
            ViewUtils.show(binding.llBackground);
            ViewUtils.show(binding.tvBreak);
        } else {
            ViewUtils.hide(binding.llBackground, 250);
            ViewUtils.hide(binding.tvBreak, 250);
        }
        ViewUtils.hide(binding.ivLoadingIcon, 250);
        ViewUtils.hide(binding.pbLoading, 250);
    }

    public void setFirstFrameRendered(boolean firstFrameRendered) {
        this.firstFrameRendered = firstFrameRendered;
    }

    @Override
    public void setName(final TRTCLiveRoomDef.TRTCLiveUserInfo user) {
        if (ViewUtils.isSelf(user == null ? "" : user.userId)) {
            binding.tvName.setText(R.string.me);
        } else {
            binding.tvName.setText(user == null ? "" : user.userName);
        }
        ViewUtils.show(binding.tvName);
    }

    public void setNameTextSize(float size) {
        binding.tvName.setTextSize(size);
    }

    public void setOneVOne(boolean oneVOne) {
        this.oneVOne = oneVOne;
    }

    @Override
    public void setUsed(boolean used) {
        // The player's visibility switches at once, while the card itself fades out over 250 ms
        // when released. On release, showControls also clears any loading cover, so a reused card
        // does not start with an old spinner.
        binding.videoPlayer.setVisibility(used ? VISIBLE : GONE);
        if (used) {
            ViewUtils.show(this);
        } else {
            ViewUtils.hide(this, 250);
        }
        if (!used) {
            showControls();
        }
        // Stored last, so the field still holds the old value while the view updates above run.
        this.used = used;
    }

    @Override
    public void setUserId(String userId) {
        // The same id again does nothing. TextUtils.equals treats two nulls as equal, so repeated
        // releases with null stop here.
        if (TextUtils.equals(this.userId, userId)) {
            return;
        }
        this.userId = userId;
        // Only the local user gets a label right away, and only outside one-to-one mode. Any other
        // id clears and hides the name until setName supplies it.
        if (ViewUtils.isSelf(userId) && !oneVOne) {
            binding.tvName.setText(R.string.me);
            ViewUtils.show(binding.tvName);
        } else {
            binding.tvName.setText("");
            ViewUtils.hide(binding.tvName, 250);
        }
    }

    @Override
    public void setViewActionListener(ViewActionListener viewActionListener) {
        this.actionListener = viewActionListener;
    }
}
