/*
 * Base of the music library pages. Their content is built in initView, not in the constructor, and
 * subclasses decide whether repeat calls rebuild.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A page of the music library, built when its tab is first shown. */
public abstract class PageLayout extends FrameLayout {
    public PageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void initView();
}
