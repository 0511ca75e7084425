/*
 * Cancels the pager's horizontal slide and moves each page vertically by its offset times its
 * height.
 */
package com.mx.welvilor.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Lays a ViewPager's pages out top to bottom instead of side by side. */
public class VerticalPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Undo the horizontal offset the pager gives each page and move it down by as many pages.
        page.setTranslationX(-position * page.getWidth());
        // Position 1, the next page, sits one full height below; position -1 sits one full height
        // above.
        page.setTranslationY(position * page.getHeight());
    }
}
