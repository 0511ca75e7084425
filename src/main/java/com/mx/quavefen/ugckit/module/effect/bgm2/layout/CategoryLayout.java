/*
 * The category page, built in code with no XML attributes. Its list comes from
 * AudioSimpleListLayout.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.Context;

/** The music library's category page: a list of songs. */
public class CategoryLayout extends AudioSimpleListLayout {
    public CategoryLayout(Context context) {
        super(context, null);
    }
}
