/*
 * Sizes a TextureView to a requested width-to-height ratio and reports the result of each measure
 * pass to a listener. setAspectRatio and setResizeMode store their value and request a layout only
 * when it changes. onMeasure first takes the normal measurement. It then either accepts that
 * measurement within a 1% tolerance, or recomputes one side according to resizeMode and measures
 * again with exact sizes. Results go through a single posted AspectRatioNotifier, so several
 * measures before it runs produce one callback with the latest values.
 */
package com.torvitec.monetize.mxads.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.TextureView;

import com.next.innovation.takatak.R;

/**
 * A {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
public final class AspectRatioTextureView extends TextureView {

    public final AspectRatioNotifier notifier;
    public AspectRatioListener aspectRatioListener;
    public float aspectRatio;
    /**
     * Read from the first styled attribute when inflated from XML; only the values 0, 1, 2 and 4
     * change the measured size.
     */
    public int resizeMode = 0;

    public AspectRatioTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatioTextureView, 0, 0);
            try {
                resizeMode = array.getInt(0, 0);
            } finally {
                array.recycle();
            }
        }

        notifier = new AspectRatioNotifier();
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
        // Positive when the requested ratio is wider than the measured box and negative when it is
        // narrower. For example, a target of 16/9 (1.778) in a 1000x1000 box gives 0.778.
        float aspectDeviation = aspectRatio / viewAspectRatio - 1;

        if (Math.abs(aspectDeviation) <= 0.01f) {
            // We're within the allowed tolerance.
            notifier.targetAspectRatio = aspectRatio;
            notifier.naturalAspectRatio = viewAspectRatio;
            notifier.aspectRatioMismatch = false;
            if (!notifier.scheduled) {
                notifier.scheduled = true;
                post(notifier);
            }
            return;
        }

        // Other resize modes keep the measured size.
        switch (resizeMode) {
            // Mode 4 grows the side that is too short: in the 1000x1000 example the width becomes
            // 1777, so the view can exceed the size it first measured.
            case 4:
                if (aspectDeviation > 0) {
                    width = (int) (height * aspectRatio);
                } else {
                    height = (int) (width / aspectRatio);
                }
                break;
            // Mode 1 keeps the width and derives the height; mode 2 below keeps the height and
            // derives the width.
            case 1:
                height = (int) (width / aspectRatio);
                break;
            case 2:
                width = (int) (height * aspectRatio);
                break;
            // Mode 0 shrinks the side that is too long: in the 1000x1000 example the height
            // becomes 562.
            case 0:
                if (aspectDeviation > 0) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
                break;
        }

        notifier.targetAspectRatio = aspectRatio;
        notifier.naturalAspectRatio = viewAspectRatio;
        notifier.aspectRatioMismatch = true;
        if (!notifier.scheduled) {
            notifier.scheduled = true;
            post(notifier);
        }

        // Measuring again with EXACTLY specs fixes the recomputed size, whatever constraints the
        // parent first gave.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Set the aspect ratio that this {@link AspectRatioTextureView} should satisfy.
     *
     * @param widthHeightRatio The width to height ratio.
     */
    public void setAspectRatio(float widthHeightRatio) {
        if (this.aspectRatio != widthHeightRatio) {
            this.aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    /**
     * Sets the aspect ratio listener to inform aspect ratio has changed and need apply.
     *
     * @param aspectRatioListener aspect ratio listener to set
     */
    public void setAspectRatioListener(AspectRatioListener aspectRatioListener) {
        this.aspectRatioListener = aspectRatioListener;
    }

    /**
     * Sets the resize mode.
     *
     * @param resizeMode The resize mode.
     */
    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    /**
     * Interface definition for a callback to be invoked when the aspect ratio changes.
     */
    public interface AspectRatioListener {
        void onAspectRatioChanged(float targetAspectRatio, float naturalAspectRatio,
                                  boolean aspectRatioMismatch);
    }

    public final class AspectRatioNotifier implements Runnable {
        public float targetAspectRatio;
        public float naturalAspectRatio;
        public boolean aspectRatioMismatch;
        /**
         * Set when the notifier is posted and cleared at the start of run, so onMeasure posts
         * again only after the previous post has run.
         */
        public boolean scheduled;

        @Override
        public void run() {
            scheduled = false;
            // With no listener the values are dropped; scheduled is already reset, so later
            // measures still post.
            if (aspectRatioListener == null) {
                return;
            }
            aspectRatioListener.onAspectRatioChanged(targetAspectRatio, naturalAspectRatio,
                    aspectRatioMismatch);
        }
    }
}
