/*
 * CoordinatorLayout behavior that slides a child up from the bottom of the parent as the
 * video_edit view shrinks vertically. On each change of that view it reads the parent and child
 * heights and the view's scale and turns the shrink into a pixel offset. It then sets the child's
 * translationY to the parent height minus that offset.
 */
package com.mx.quavefen.shortv.videoeditor.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mx.quavefen.shortv.videoeditor.UGCKitVideoEdit2;
import com.next.innovation.takatak.R;

public class EditLayoutBottomBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public int parentHeight = 0;
    public int childHeight = 0;
    public float minRatio = 0.7f;
    public float maxRatio = 1.0f;

    public EditLayoutBottomBehavior() {
    }

    public EditLayoutBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        return dependency instanceof UGCKitVideoEdit2 && dependency.getId() == R.id.video_edit;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        parentHeight = parent.getMeasuredHeight();
        childHeight = child.getMeasuredHeight();
        float dependencyHeight = dependency.getHeight();

        // The offset grows linearly as the scale drops. For a 1,000 px view and a 300 px child,
        // the bounds are 1,000 and 700: scaleY 0.85 gives 0.15 × 1,000 × 300 / 300 = 150, and 0.7
        // gives 300, the full child height. Equal bounds, as with a zero-height view, give 0
        // instead of dividing by zero.
        int maxTranslation = (int)(dependencyHeight * maxRatio);
        int minTranslation = (int)(dependencyHeight * minRatio);
        float scaleY = dependency.getScaleY();
        int translation = maxTranslation == minTranslation ? 0 : (int)((1 - scaleY) *
                dependencyHeight * childHeight / (maxTranslation - minTranslation));

        // Child not measured yet: place it below the parent, offset by its bottom margin
        if (childHeight == 0) {
            int bottomMargin = 0;
            if (child instanceof ViewGroup) {
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    bottomMargin = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
                }
            }
            child.setTranslationY(parentHeight - bottomMargin);
        } else {
            // Translation is measured from the child's layout position, so with a 1,500 px parent
            // and the offset of 150 the child sits 1,350 px below it.
            child.setTranslationY(parentHeight - translation);
        }
        return true;
    }
}
