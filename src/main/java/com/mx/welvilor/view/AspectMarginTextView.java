/*
 * A text view that forces its top margin inside a FrameLayout to a value read from the layout XML,
 * unless ActivityUtils turns the fix off. The constructor reads the offset once, and onLayout
 * writes it into the layout params before each layout pass.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.mx.welvilor.utils.ActivityUtils;
import com.next.innovation.takatak.R;

public class AspectMarginTextView  extends AppCompatTextView {
    public int topMarginOffset;
    public boolean skipMarginFix;

    public AspectMarginTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When the fix is off, the attribute is never read and topMarginOffset stays 0; onLayout
        // ignores it then.
        this.skipMarginFix = ActivityUtils.isAspectMarginDisabled();
        if (attrs != null && !skipMarginFix) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.AspectMarginTextView, 0, 0);
            try {
                // Index 0 is the first attribute of the AspectMarginTextView styleable; it
                // defaults to 0 pixels when absent.
                this.topMarginOffset = a.getDimensionPixelOffset(0, 0);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!skipMarginFix) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Params from any other parent layout are left untouched.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                if (params.topMargin != topMarginOffset) {
                    // The margin changes during layout without requesting a new one, so the parent
                    // uses it on its next layout pass.
                    params.topMargin = topMarginOffset;
                }
            }
        }

        super.onLayout(changed, left, top, right, bottom);
    }
}
