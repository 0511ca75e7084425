/*
 * A plain View whose bottom margin is taken from the AspectMarginBarView styleable and pushed into
 * its layout params on every layout pass. ActivityUtils.isAspectMarginDisabled is read once at
 * construction, and when it returns true both reading the attribute and changing the margin are
 * skipped.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.next.innovation.takatak.R;
import com.mx.welvilor.utils.ActivityUtils;

public class AspectMarginBarView extends View {

    private int bottomMarginPx;
    private boolean marginDisabled;

    public AspectMarginBarView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public AspectMarginBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private int dpToPx(final Context context, final int dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().densityDpi + 0.5f);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // When the code-only constructor passes null attrs, bottomMarginPx stays 0, so a view that
        // is not disabled gets its bottom margin forced to 0.
        marginDisabled = ActivityUtils.isAspectMarginDisabled();
        if (attrs != null && !marginDisabled) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.AspectMarginBarView,
                    0, 0
            );
            try {
                // Index 0 is the first attribute of the styleable. When it is absent, the default
                // is dpToPx(context, 0), which is (int)(0 + 0.5f) = 0.
                bottomMarginPx = typedArray.getDimensionPixelOffset(
                        0,
                        dpToPx(context, 0)
                );
            } finally {
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!marginDisabled) {
            ViewGroup.LayoutParams lp = this.getLayoutParams();
            // Params that carry no margins, such as plain ViewGroup.LayoutParams, are left alone.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                if (mlp.bottomMargin != bottomMarginPx) mlp.bottomMargin = bottomMarginPx;
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
