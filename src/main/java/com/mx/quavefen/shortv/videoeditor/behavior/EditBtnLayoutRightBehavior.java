/*
 * Variant of the bottom button behavior that also depends on the titleBar_layout view. The first
 * title bar change is consumed once, guarded by titleBarHandled, and reported as handled without
 * moving or fading the child. Every other change, including later title bar changes, goes to the
 * inherited fade logic, which returns false for the title bar.
 */
package com.mx.quavefen.shortv.videoeditor.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mx.quavefen.ugckit.component.TitleBarLayout;
import com.next.innovation.takatak.R;

public class EditBtnLayoutRightBehavior<V extends View> extends EditBtnLayoutBottomBehavior<V> {
    /**
     * Stays true for the life of the behavior, so the title bar branch runs at most once per
     * instance.
     */
    public boolean titleBarHandled = false;
    public EditBtnLayoutRightBehavior() {
        super();
    }

    public EditBtnLayoutRightBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency) ||
                (dependency instanceof TitleBarLayout && dependency.getId() == R.id.titleBar_layout);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        if (!titleBarHandled && dependency instanceof TitleBarLayout && dependency.getId() == R.id.titleBar_layout) {
            titleBarHandled = true;
            int dependencyBottom = dependency.getBottom();
            int topSpace = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp12);
            return true;
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
