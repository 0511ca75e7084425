/*
 * Notice bar built from im_notice_login whose only interactive part is a login text view;
 * setOnLoginClickListener attaches the caller's listener to it, so it must run after construction
 * has found that view.
 */
package com.mx.lanlevio.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import shared.app.im.uikit.component.BaseNoticeLayout;

import com.next.innovation.takatak.R;

public class NoticeLoginLayout extends BaseNoticeLayout {

    public TextView loginButton;

    public NoticeLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout.inflate(context, R.layout.im_notice_login, this);
        loginButton = findViewById(R.id.login_button);
    }

    public void setOnLoginClickListener(OnClickListener listener) {
        loginButton.setOnClickListener(listener);
    }
}
