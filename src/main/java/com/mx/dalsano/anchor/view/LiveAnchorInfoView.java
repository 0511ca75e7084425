/*
 * A header view that inflates its own layout, caches five child views and fills them. Counts are
 * shown through AppUtils.formatCount, and the publisher's avatar is loaded with Glide along with
 * the name and a verified badge.
 */
package com.mx.dalsano.anchor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.welvilor.utils.AppUtils;
import com.bumptech.glide.Glide;

import com.mx.welvilor.module.PublisherBean;
import com.next.innovation.takatak.R;

public class LiveAnchorInfoView extends FrameLayout {
    public TextView audienceCountView;
    public TextView likeCountView;
    public ImageView avatarView;
    public TextView nameView;
    public ImageView verifiedView;

    public LiveAnchorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }


    /**
     * Inflates whatever getLayout returns, so a subclass that overrides it needs a layout with
     * these same ids; otherwise findViewById returns null.
     */
    public void bindViews() {
        LayoutInflater.from(getContext()).inflate(getLayout(), this);
        audienceCountView = findViewById(R.id.tv_audience);
        likeCountView = findViewById(R.id.tv_like);
        avatarView = findViewById(R.id.iv_anchor_avatar);
        nameView = findViewById(R.id.tv_anchor_name);
        verifiedView = findViewById(R.id.iv_verified);
    }

    /**
     * A negative value leaves that count unchanged: setCounts(-1, 20) updates only the likes.
     */
    public void setCounts(long audiences, long likes) {
        if (audiences >= 0) {
            audienceCountView.setText(AppUtils.formatCount(audiences));
        }

        if (likes >= 0) {
            likeCountView.setText(AppUtils.formatCount(likes));
        }
    }

    public void setAnchorInfo(PublisherBean publisher) {
        // A null publisher keeps whatever was shown before.
        if (publisher == null) {
            return;
        }

        // Shows the gray placeholder while the avatar loads and the default avatar if loading
        // fails.
        Glide
                .with(getContext())
                .load(publisher.avatar)
                .placeholder(R.drawable.ic_avatar_gray)
                .error(R.drawable.ic_avatar)
                .into(avatarView);

        nameView.setText(publisher.name);
        // GONE rather than INVISIBLE, so an unverified name takes no space for the badge.
        verifiedView.setVisibility(publisher.isVerified() ? VISIBLE : GONE);
    }

    public int getLayout() {
        return R.layout.layout_live_anchor_info;
    }
}
