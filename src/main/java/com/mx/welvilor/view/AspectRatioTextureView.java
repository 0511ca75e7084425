/*
 * A TextureView that adjusts its measured size to a requested width-to-height ratio and reports
 * the result to an optional listener. onMeasure first measures normally; when the ratio is more
 * than one percent off, it changes one dimension according to resizeMode and measures again with
 * exact specs. Reports go through RatioUpdater, which posts one callback to the UI thread and
 * passes it the latest values.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.TextureView;

import com.next.innovation.takatak.R;

public final class AspectRatioTextureView extends TextureView {
    public final RatioUpdater ratioUpdater;

    /**
     * 0 shrinks one side to fit, 1 keeps the width, 2 keeps the height, 4 grows one side to fill;
     * any other value keeps both sizes but still re-measures.
     */
    public int resizeMode = 0;

    /**
     * Width divided by height; 0 or less turns the adjustment off.
     */
    public float aspectRatio;
    public AspectRatioListener listener;

    public AspectRatioTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.AspectRatioTextureView, 0, 0);
            try {
                resizeMode = a.getInt(0, 0);
            } finally {
                a.recycle();
            }
        }
        ratioUpdater = new RatioUpdater();
    }

    public int getResizeMode() {
        return resizeMode;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio <= 0) {
            // Aspect ratio not set.
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        // Example: a target of 16/9, about 1.778, in a 1080x1080 view gives view ratio 1.0 and
        // deformation 0.778; mode 0 then sets the height to (int)(1080 / 1.778) = 607.
        float aspectDeformation = aspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeformation) <= 0.01f) {
            // We're within the allowed tolerance.
            ratioUpdater.set(aspectRatio, viewAspectRatio, false);
            return;
        }
        // Case 4 uses the opposite branch from mode 0, so it enlarges one dimension where mode 0
        // reduces the other.
        boolean shouldNotDeform = resizeMode != 0;
        if (shouldNotDeform) {
            switch (resizeMode) {
                case 1:
                    height = (int) (width / aspectRatio);
                    break;
                case 2:
                    width = (int) (height * aspectRatio);
                    break;
                case 4:
                    if (aspectDeformation > 0) {
                        width = (int) (height * aspectRatio);
                    } else {
                        height = (int) (width / aspectRatio);
                    }
                    break;
            }
        } else {
            if (aspectDeformation > 0) {
                height = (int) (width / aspectRatio);
            } else {
                width = (int) (height * aspectRatio);
            }
        }
        // Reports the view ratio from before the adjustment, so the listener sees what the parent
        // offered.
        ratioUpdater.set(aspectRatio, viewAspectRatio, true);
        // Measuring again with EXACTLY specs makes the computed width and height the final
        // measured size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float widthHeightRatio) {
        // Only a real change requests layout, avoiding needless measure passes.
        if (this.aspectRatio != widthHeightRatio) {
            this.aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public void setAspectRatioListener(AspectRatioListener listener) {
        this.listener = listener;
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    public interface AspectRatioListener {
        void onRatioChanged(float targetAspectRatio, float naturalAspectRatio,
                            boolean aspectRatioMismatch);
    }

    /**
     * Holds the latest ratio values and posts itself at most once until it runs; set calls before
     * then only overwrite the values, so the listener gets the most recent ones.
     */
    public final class RatioUpdater implements Runnable {

        public float targetRatio;
        public float currentRatio;
        public boolean force;
        public boolean pending;

        @Override
        public void run() {
            // Clearing pending first lets a set call made from inside the listener post again.
            pending = false;
            AspectRatioListener listener = AspectRatioTextureView.this.listener;
            // With no listener attached, the stored values are simply dropped.
            if (listener == null) {
                return;
            }
            listener.onRatioChanged(targetRatio, currentRatio, force);
        }

        public void set(float targetRatio, float currentRatio, boolean force) {
            this.targetRatio = targetRatio;
            this.currentRatio = currentRatio;
            this.force = force;
            if (!pending) {
                pending = true;
                // post runs the listener later on the UI thread, so it is never called from inside
                // onMeasure.
                post(this);
            }
        }
    }
}
