/*
 * CoordinatorLayout behavior that fades a child as one of two sibling views changes. For the
 * video_edit view it maps that view's vertical scale between 0.75 and 0.95 onto the child's alpha.
 * For the subtitle_edit view it copies that view's background alpha, clamped to 0..1. setViewAlpha
 * shows the child for positive alpha and sets it GONE at zero, so a fully faded child takes no
 * layout space.
 */
package com.mx.quavefen.shortv.videoeditor.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mx.quavefen.shortv.videoeditor.UGCKitVideoEdit2;
import com.mx.quavefen.shortv.videoeditor.view.EditSubtitleView;
import com.next.innovation.takatak.R;

public class EditBtnLayoutBottomBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Below minScale the child is hidden; above maxScale it is fully opaque.
     */
    public float minScale = 0.75f;
    public float maxScale = 0.95f;

    public EditBtnLayoutBottomBehavior() {
    }

    public EditBtnLayoutBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        return (dependency instanceof UGCKitVideoEdit2 && dependency.getId() == R.id.video_edit) ||
                (dependency instanceof EditSubtitleView && dependency.getId() == R.id.subtitle_edit);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        if (dependency instanceof UGCKitVideoEdit2 && dependency.getId() == R.id.video_edit) {
            float scaleY = dependency.getScaleY();
            if (scaleY > maxScale) {
                setViewAlpha(child, 1.0f);
            } else if (scaleY < minScale) {
               setViewAlpha(child, 0.0f);
            } else {
                // In between the alpha is linear: scaleY 0.85 gives (0.85 − 0.75) / 0.2 = 0.5, and
                // 0.75 itself gives 0, which hides the child.
                setViewAlpha(child, (scaleY - minScale) / (maxScale - minScale));
            }
            return true;
        } else if (dependency instanceof EditSubtitleView && dependency.getId() == R.id.subtitle_edit) {
            float alpha = ((EditSubtitleView) dependency).getBackgroundAlpha();
            if (alpha < 0f) {
                alpha = 0f;
            } else if (alpha > 1f) {
                alpha = 1f;
            }
            setViewAlpha(child, alpha);
            return true;
        }
        return false;
    }

    public final void setViewAlpha(View view, float alpha) {
        // Alpha above 1 matches neither branch and leaves the view unchanged; both callers keep it
        // within 0..1.
        if (alpha > 0.0f && alpha <= 1.0f) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            view.setAlpha(alpha);
        } else if (alpha <= 0.0f) {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
            view.setAlpha(0.0f);
        }
    }
}
