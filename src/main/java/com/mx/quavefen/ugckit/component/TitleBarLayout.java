package com.mx.quavefen.ugckit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;
import com.next.innovation.takatak.R;

/** The video screens' title bar: a back button with a title on the left, a middle title, a button on the right. */
public class TitleBarLayout extends LinearLayout {
    private final View left;
    private final TextView leftTitle;
    private final TextView middleTitle;
    private final TextView right;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.title_bar_layout, this);
        left = findViewById(R.id.title_left);
        leftTitle = findViewById(R.id.tv_left_title);
        middleTitle = findViewById(R.id.tv_middle_title);
        right = findViewById(R.id.tv_right);
    }

    private View at(ITitleBarLayout$POSITION position) {
        return position == ITitleBarLayout$POSITION.LEFT ? left
                : position == ITitleBarLayout$POSITION.MIDDLE ? middleTitle : right;
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        right.setOnClickListener(listener);
    }

    public void setVisible(boolean visible, ITitleBarLayout$POSITION position) {
        at(position).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(String title, ITitleBarLayout$POSITION position) {
        TextView text = position == ITitleBarLayout$POSITION.LEFT ? leftTitle : (TextView) at(position);
        text.setText(title);
    }
}
