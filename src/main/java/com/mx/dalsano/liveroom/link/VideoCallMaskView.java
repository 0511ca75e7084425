/*
 * Draws a name card overlay for one linked caller in a live room. It shows the caller's name and,
 * when the call state is 109, a background and break text. The constructor inflates the layout and
 * throws a NullPointerException naming the first missing child id; it also reads an optional
 * bottom padding for the name from styled attributes. A container assigns the card a user id, a
 * used flag and a ViewActionListener, and clicks are forwarded to that listener with the user id.
 * Repeated call states are filtered out through currentState.
 */
package com.mx.dalsano.liveroom.link;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.module.live.StyleableAttrs;
import app.module.live.ViewUtils;
import app.module.live.databinding.VideoCallMaskViewBinding;
import app.module.live.room.link.RoomVideoItem;
import app.module.live.room.link.ViewAction;
import app.module.live.room.link.ViewActionListener;

import com.mx.dalsano.liveroom.trtc.TRTCLiveRoomDef;
import com.next.innovation.takatak.R;

public class VideoCallMaskView extends ConstraintLayout implements View.OnClickListener, RoomVideoItem {

    public VideoCallMaskViewBinding binding;

    public String userId;

    public ViewActionListener actionListener;

    /**
     * Marks the card as taken so that a container looking for a free card skips it; setting it
     * changes nothing on screen.
     */
    public boolean used;

    /**
     * Last applied call state. It is 0 at first, so setCallState(0) on a fresh card does nothing.
     */
    public int currentState = 0;

    public VideoCallMaskView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(context).inflate(R.layout.item_video_call_name, this);
        // missingId is moved forward before each lookup, so when a lookup returns null the
        // exception below names exactly that view.
        int missingId = R.id.ll_background;
        final LinearLayout llBackground = (LinearLayout) findViewById(R.id.ll_background);
        if (llBackground != null) {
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
                                this.binding = new VideoCallMaskViewBinding(this, llBackground, tvBreak, tvName,
                                        vBottom, vMiddle, vTop);
                                TypedArray typedArray = null;
                                try {
                                    // Index 0 of the styleable, when set, replaces only the name's
                                    // bottom padding; the left, top and right padding are kept.
                                    // The array is recycled in finally even if reading it throws.
                                    typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.videoCallMaskView, 0, 0);
                                    if (typedArray.hasValue(0)) {
                                        final int padding = typedArray.getDimensionPixelSize(0, 0);
                                        final int startPadding = this.binding.tvName.getPaddingLeft();
                                        final int endPadding = this.binding.tvName.getPaddingRight();
                                        final int topPadding = this.binding.tvName.getPaddingTop();
                                        this.binding.tvName.setPadding(startPadding, topPadding, endPadding, padding);
                                    }
                                } finally {
                                    if (typedArray != null) {
                                        typedArray.recycle();
                                    }
                                }
                                this.binding.root.setOnClickListener(this);
                                // Returning here skips the throw, which is reached only when some
                                // required child was not found.
                                return;
                            }
                        }
                    }
                }
            }
        }
        final String resourceName = getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click is dropped. The listener gets the current userId, which may
        // be empty or null after a reset.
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
        // Skipping equal states avoids running show, or the 250 ms hide, again for repeated
        // updates.
        if (currentState == callState) {
            return;
        }
        currentState = callState;
        // State 109 shows the break overlay.
        final boolean visible = callState == 109;
        if (visible) {
            ViewUtils.show(binding.llBackground);
            ViewUtils.show(binding.tvBreak);
        } else {
            ViewUtils.hide(binding.tvBreak, 250);
            ViewUtils.hide(binding.llBackground, 250);
        }
    }

    @Override
    public void setName(final TRTCLiveRoomDef.TRTCLiveUserInfo user) {
        // A null user is treated as an empty id for the self check and gets an empty name. The
        // local user is labelled with the me string instead of a name.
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

    @Override
    public void setUsed(boolean used) {
        this.used = used;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void setViewActionListener(ViewActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
