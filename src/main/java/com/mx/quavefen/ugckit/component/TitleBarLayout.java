/*
 * The title bar for the video screens. at() maps a position to the view that visibility,
 * clickability and click listeners act on. For LEFT this is the whole back group, for MIDDLE the
 * title group with its icon, and for anything else the right button. setTitle maps positions to
 * text views instead, so a left title changes only the label inside the back group.
 */
package com.mx.quavefen.ugckit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;
import com.next.innovation.takatak.R;

/**
 * The video screens' title bar: a back button with a title on the left, a middle title (with a
 * music icon on the record screens), a button on the right.
 */
public class TitleBarLayout extends LinearLayout {
    private final View left;
    private final TextView leftTitle;
    private final LinearLayout middleGroup;
    private final TextView middleTitle;
    private final TextView right;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.title_bar_layout, this);
        left = findViewById(R.id.title_left);
        leftTitle = findViewById(R.id.tv_left_title);
        middleGroup = findViewById(R.id.title_middle);
        middleTitle = findViewById(R.id.tv_middle_title);
        right = findViewById(R.id.tv_right);
    }

    private View at(ITitleBarLayout$POSITION position) {
        // Any position other than LEFT or MIDDLE falls to the right button.
        return position == ITitleBarLayout$POSITION.LEFT ? left
                : position == ITitleBarLayout$POSITION.MIDDLE ? middleGroup : right;
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        right.setOnClickListener(listener);
    }

    public void setVisible(boolean visible, ITitleBarLayout$POSITION position) {
        // Hiding MIDDLE hides the whole group, so its icon goes too.
        at(position).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(String title, ITitleBarLayout$POSITION position) {
        // The right button is itself a TextView, so its title is its own text.
        TextView text = position == ITitleBarLayout$POSITION.LEFT ? leftTitle
                : position == ITitleBarLayout$POSITION.MIDDLE ? middleTitle : right;
        text.setText(title);
    }

    public void setOnMiddleClickListener(OnClickListener listener) {
        middleGroup.setOnClickListener(listener);
    }

    public void setLeftIcon(int resId) {
        ((ImageView) findViewById(R.id.iv_left_icon)).setImageResource(resId);
    }

    /** The music icon beside the middle title. */
    public void setIconVisible(boolean visible, ITitleBarLayout$POSITION position) {
        // The icon exists only in the middle group; other positions are ignored.
        if (position == ITitleBarLayout$POSITION.MIDDLE) {
            findViewById(R.id.iv_middle_icon).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setViewClickable(boolean clickable, ITitleBarLayout$POSITION position) {
        at(position).setClickable(clickable);
    }

    public LinearLayout getMiddleGroup() {
        return middleGroup;
    }

    public TextView getMiddleTitle() {
        return middleTitle;
    }

    /** A middle title too long for the bar scrolls through, as a marquee, while [scroll] is on. */
    public void setMiddleTitleTrottingHorseLamp(boolean scroll) {
        // A TextView's marquee only runs while it is selected, so both settings change together;
        // with scroll off, long text is cut with an ellipsis at the end.
        middleTitle.setEllipsize(scroll ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        middleTitle.setSelected(scroll);
    }
}
