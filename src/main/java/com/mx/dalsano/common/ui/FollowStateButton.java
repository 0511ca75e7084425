/*
 * Shows a follow button whose label text and selected and enabled flags all come from one integer
 * follow state. resolveState turns a PublisherBean into that state, and setFollowState applies it
 * to the inflated label.
 */
package com.mx.dalsano.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mx.welvilor.module.PublisherBean;
import com.next.innovation.takatak.R;

// Follow states: 1 follow, 2 following, 3 follow back, 4 friends, 5 requesting.
public class FollowStateButton extends FrameLayout {

    public final Context context;

    /**
     * Starts at -1, outside the 1 to 5 range, so the first setFollowState call with any of those
     * states always passes the equality check and styles the label.
     */
    public int followState = -1;

    public TextView followText;

    public ViewGroup cardView;

    public FollowStateButton(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        final View root = LayoutInflater.from(context).inflate(R.layout.live_follow_button_layout, this);
        cardView = root.findViewById(R.id.card_view);
        followText = root.findViewById(R.id.tv_follow);
    }

    /**
     * Maps the bean's raw followState to a button state. Raw 1 becomes 4 when the publisher is a
     * fan and 2 otherwise, and raw 2 becomes 5. Anything else, or a null bean, becomes 1, so state
     * 3 is never returned here.
     */
    public static int resolveState(final PublisherBean publisherBean) {
        if (publisherBean == null) {
            return 1;
        }
        final int followState = publisherBean.followState;
        final boolean isFan = publisherBean.isFan();
        if (followState == 1) {
            return isFan ? 4 : 2;
        } else if (followState == 2) {
            return 5;
        }
        return 1;
    }

    public int getFollowState() {
        return followState;
    }

    /**
     * Setting the current state again does nothing. Otherwise states 2, 4 and 5 mark the label
     * selected, state 5 alone disables it, and a hidden button is made visible. For example, state
     * 5 gives a selected, disabled label showing the requesting text.
     */
    public void setFollowState(final int newState) {
        if (followState == newState) {
            return;
        }
        this.followState = newState;
        final boolean isRequesting = isRequestingState(this.followState);
        followText.setSelected(isActiveState(this.followState) || isRequesting);
        followText.setText(getTextResForState(this.followState));
        followText.setEnabled(!isRequesting);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public static boolean isActiveState(final int state) {
        return state == 4 || state == 2;
    }

    public static boolean isRequestingState(final int state) {
        return state == 5;
    }

    /**
     * Unknown states fall back to the follow text, the same as state 1.
     */
    public static int getTextResForState(final int state) {
        switch (state) {
            case 1:
                return R.string.follow;
            case 3:
                return R.string.follow_back;
            case 2:
                return R.string.following;
            case 4:
                return R.string.friends;
            case 5:
                return R.string.requesting;
        }
        return R.string.follow;
    }
}
