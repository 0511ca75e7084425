/*
 * The recommend page, built in code with no XML attributes. Its list comes from
 * AudioSimpleListLayout.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.Context;

/** The music library's recommend page: a list of songs. */
public class RecommendLayout extends AudioSimpleListLayout {
    public RecommendLayout(Context context) {
        super(context, null);
    }
}
