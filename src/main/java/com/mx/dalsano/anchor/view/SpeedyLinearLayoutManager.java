package com.mx.dalsano.anchor.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import l.w.b.t_2;

/**
 * Linear layout manager whose smooth scroll uses a fixed speed for every target position.
 */
public class SpeedyLinearLayoutManager extends LinearLayoutManager {
    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(orientation, reverseLayout);
    }

    @Override
    public void a1(RecyclerView recyclerView, RecyclerView.y state, int position) {
        t_2 smoothScroller = new t_2(recyclerView.getContext()) {
            @Override
            public PointF a(int targetPosition) {
                return SpeedyLinearLayoutManager.this.a(targetPosition);
            }

            @Override
            public float h(DisplayMetrics displayMetrics) {
                // Time per pixel is 300 divided by density dpi. At 480 dpi that is about 0.625 ms
                // per pixel, so 1000 px takes about 0.6 s.
                return 300.0f / (float) displayMetrics.densityDpi;
            }
        };

        smoothScroller.a_4 = position;
        b1(smoothScroller);
    }

    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
