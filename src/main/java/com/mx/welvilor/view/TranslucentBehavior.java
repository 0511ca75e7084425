/*
 * CoordinatorLayout behavior for a Toolbar that follows an AppBarLayout sibling. Each time that
 * sibling moves, it picks the toolbar's background from how far the bar has scrolled.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.next.innovation.takatak.R;

public class TranslucentBehavior extends CoordinatorLayout.Behavior<Toolbar> {
    private Context context;

    public TranslucentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, Toolbar child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, Toolbar child, View dependency) {
        // Switches once the app bar has scrolled past its height minus the toolbar height. For
        // example, with bar 600px and toolbar 150px, y = -500 gives 500 > 450, so the gradient is
        // set, while y = -400 keeps the solid color.
        if (Math.abs(dependency.getY()) > Math.abs(dependency.getHeight()) - child.getHeight()) {
            child.setBackgroundResource(R.drawable.gradient_main_top_black_trans_bg);
        } else {
            child.setBackgroundColor(ContextCompat.getColor(context, R.color.black_14));
        }

        // Returning true tells CoordinatorLayout the child was changed on every dependency update.
        return true;
    }
}
