/*
 * Title bar that inflates im_title_bar_layout into itself and keeps the title text view and the
 * two side icons. Callers set the icons' images and click listeners through thin forwarding
 * methods, and read the title view to set its text.
 */
package com.mx.lanlevio.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.next.innovation.takatak.R;

/**
 * 标题栏
 */
public class TitleBarLayout extends LinearLayout {

    public ImageView leftIcon;
    public TextView titleView;
    public ImageView rightIcon;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The three lookups below depend on this inflate having run first, so the fields are set
        // once per construction.
        inflate(getContext(), R.layout.im_title_bar_layout, this);
        titleView = (TextView) findViewById(R.id.page_title);
        leftIcon = (ImageView) findViewById(R.id.page_title_left_icon);
        rightIcon = (ImageView) findViewById(R.id.page_title_right_icon);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setOnLeftClickListener(OnClickListener l) {
        leftIcon.setOnClickListener(l);
    }

    public void setOnRightClickListener(OnClickListener l) {
        rightIcon.setOnClickListener(l);
    }

    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
    }
}
