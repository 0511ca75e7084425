/*
 * Notice bar that inflates im_notice_follow into itself and passes click listeners and the follow
 * state through to its close icon and follow button.
 */
package com.mx.lanlevio.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import shared.app.im.uikit.component.BaseNoticeLayout;

import com.mx.welvilor.view.FollowButton;
import com.next.innovation.takatak.R;

public class NoticeFollowLayout extends BaseNoticeLayout {

    public ImageView closeIcon;
    public FollowButton followButton;

    /**
     * Both lookups rely on the inflate call just before them; if the layout lacks either id, that
     * field stays null and the setters that use it fail.
     */
    public NoticeFollowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout.inflate(context, R.layout.im_notice_follow, this);
        closeIcon = findViewById(R.id.iv_close);
        followButton = findViewById(R.id.follow_button);
    }

    public void setFollowButtonState(int state) {
        followButton.setFollowState(state);
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        closeIcon.setOnClickListener(listener);
    }

    public void setOnFollowClickListener(OnClickListener listener) {
        followButton.setOnClickListener(listener);
    }
}
