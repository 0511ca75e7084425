/*
 * Two-option toggle built from an inflated layout: two text tabs and a slider view that moves
 * horizontally between them. Styling comes from custom attributes read once in the constructor. A
 * tap on either tab calls switchTo, which updates the selected flags, runs lazily created
 * translation and alpha animators and, for taps, moves the CashCenterActivity pager;
 * selectIfMeasured switches without touching the pager, but only after onMeasure has recorded a
 * width.
 */
package com.mx.welvilor.cash.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.main.core.StyleableAttrs;

import com.mx.welvilor.cash.activity.CashCenterActivity;
import com.next.innovation.takatak.R;

/**
 * Description: 开关小组件
 */
public class SwitchTextView extends LinearLayout implements View.OnClickListener {

    public Context context;

    public TextView leftTextView;
    public TextView rightTextView;
    public View slider;

    public SwitchViewListener switchViewListener;

    public ObjectAnimator sliderToRightAnimator;
    public ObjectAnimator sliderToLeftAnimator;
    public ObjectAnimator leftTextAlphaAnimator;
    public ObjectAnimator rightTextAlphaAnimator;

    /**
     * 0 is the left tab, matching the selected flags set in the constructor; any other value
     * selects the right tab.
     */
    public int selectedIndex = 0;
    public float sliderWidth;
    public int measuredWidth;
    /**
     * Milliseconds; applied only when an animator is created, so changing it after the first
     * switch does not affect the cached animators.
     */
    public long animDuration = 200;

    //属性定义
    public int textSize;
    public int textColor;
    public int backgroundResId;
    public int tabBackgroundResId;
    public String leftText;
    public String rightText;

    public interface SwitchViewListener {

    }

    public void setSwitchViewListener(SwitchViewListener switchViewListener) {
        this.switchViewListener = switchViewListener;
    }

    public final ObjectAnimator createAnimator(Object object, String propertyName, float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(object, propertyName, values);
        objectAnimator.setDuration(animDuration);
        return objectAnimator;
    }

    public SwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.SWITCH_TEXT_VIEW);
        try {
            // Attribute indexes follow the StyleableAttrs.SWITCH_TEXT_VIEW order; the -1 defaults
            // make the > 0 checks below skip an absent size or drawable.
            textSize = typedArray.getInt(5, -1);
            textColor = typedArray.getColor(4, 0);
            backgroundResId = typedArray.getResourceId(0, -1);
            tabBackgroundResId = typedArray.getResourceId(3, -1);
            leftText = typedArray.getString(1);
            rightText = typedArray.getString(2);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            typedArray.recycle();
        }
        // Passing this as root attaches the layout's children to this LinearLayout, so the lookups
        // below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.switch_textview_layout, this);
        leftTextView = view.findViewById(R.id.switch_view_left_checked);
        rightTextView = view.findViewById(R.id.switch_view_right_checked);
        slider = view.findViewById(R.id.switch_view_slider);
        leftTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        if (backgroundResId > 0) {
            view.setBackground(context.getDrawable(backgroundResId));
        }
        // A colour is applied unless it is 0, which means the attribute is absent.
        if (textColor != 0) {
            leftTextView.setTextColor(textColor);
            rightTextView.setTextColor(textColor);
        }
        if (textSize > 0) {
            // TextView.setTextSize(float) reads the value in scaled pixels, so the attribute holds
            // sp, not px.
            leftTextView.setTextSize(textSize);
            rightTextView.setTextSize(textSize);
        }
        if (tabBackgroundResId > 0) {
            leftTextView.setBackground(context.getDrawable(tabBackgroundResId));
            rightTextView.setBackground(context.getDrawable(tabBackgroundResId));
        }
        if (textColor != 0) {
            leftTextView.setTextColor(textColor);
            rightTextView.setTextColor(textColor);
        }
        // Starts on the left tab to agree with selectedIndex 0; no animation runs until the first
        // switchTo.
        leftTextView.setSelected(true);
        rightTextView.setSelected(false);
        leftTextView.setText(leftText);
        rightTextView.setText(rightText);
    }

    public final boolean switchTo(int index, boolean manual) {
        // Returns false without animating or touching the pager when the tab is already selected,
        // so repeated taps do nothing.
        if (index == selectedIndex) {
            return false;
        }
        // Animators are built on the first real switch because slider.getWidth() is 0 before
        // layout; the width captured here is reused for every later switch.
        if (sliderToLeftAnimator == null || sliderToRightAnimator == null) {
            sliderWidth = slider.getWidth();
            sliderToRightAnimator = createAnimator(slider, "translationX", 0, sliderWidth);
            sliderToLeftAnimator = createAnimator(slider, "translationX", sliderWidth, 0);
            leftTextAlphaAnimator = createAnimator(leftTextView, "alpha", 0, 1);
            rightTextAlphaAnimator = createAnimator(leftTextView, "alpha", 0, 1);
        }
        selectedIndex = index;
        if (index == 0) {
            leftTextView.setSelected(true);
            rightTextView.setSelected(false);
            sliderToLeftAnimator.start();
            leftTextAlphaAnimator.start();
            rightTextAlphaAnimator.start();
        } else {
            leftTextView.setSelected(false);
            rightTextView.setSelected(true);
            sliderToRightAnimator.start();
            leftTextAlphaAnimator.start();
            rightTextAlphaAnimator.start();
        }

        // Only manual switches move the pager, so selectIfMeasured changes the tabs alone; the
        // listener must be a CashCenterActivity or the cast throws ClassCastException.
        if (manual && switchViewListener != null) {
            ((CashCenterActivity) switchViewListener).viewPager.setCurrentItem(selectedIndex);
        }
        return true;
    }

    public boolean selectIfMeasured(int index) {
        // Until onMeasure has stored a positive width the call returns false and leaves
        // selectedIndex unchanged.
        if (measuredWidth <= 0) {
            return false;
        }
        return switchTo(index, false);
    }

    @Override
    public void onClick(View view) {
        // Any view other than the left tab is treated as the right tab.
        if (view == leftTextView) {
            switchTo(0, true);
        } else {
            switchTo(1, true);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recorded so selectIfMeasured can tell whether the view has been measured yet.
        measuredWidth = getMeasuredWidth();
    }
}
