/*
 * Audience-side anchor info view that adds a follow button to the base LiveAnchorInfoView layout.
 * Clicks on the anchor area and on the follow button both go to one listener the caller sets, and
 * setFollowState maps a follow state to the button's label, selection and enabled flags.
 */
package com.mx.dalsano.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mx.dalsano.anchor.view.LiveAnchorInfoView;
import com.mx.dalsano.common.ui.FollowStateButton;
import com.next.innovation.takatak.R;

public class LiveAnchorInfoForAudienceView extends LiveAnchorInfoView implements View.OnClickListener {

    public FollowStateButton followButton;
    public View.OnClickListener viewClickListener;

    @Override
    public int getLayout() {
        return R.layout.layout_live_anchor_info_for_audience;
    }

    public LiveAnchorInfoForAudienceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        findViewById(R.id.live_anchor).setOnClickListener(this);
        followButton = (FollowStateButton) findViewById(R.id.tv_follow_state);
        followButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set; the clicked view is passed on so the
        // listener can tell the anchor area from the follow button.
        View.OnClickListener listener = viewClickListener;
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public void setFollowState(int followState) {
        // While a follow request is pending, the button is shown selected and disabled so it
        // cannot be tapped again; an active state is selected and enabled, and any other state is
        // unselected and enabled.
        boolean disabled = FollowStateButton.isRequestingState(followState);
        followButton.setFollowState(followState);
        followButton.setSelected(FollowStateButton.isActiveState(followState) || disabled);
        followButton.setEnabled(!disabled);
    }

    public void setViewClickListener(View.OnClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

}
