/*
 * Marks the subtitle input closed (state 2) and removes its edit group from layout, firing no
 * callback itself.
 */
package com.mx.quavefen.shortv.videoeditor.subtitle;

import android.view.View;

import com.mx.quavefen.shortv.videoeditor.view.EditSubtitleView;

/** Closes the subtitle input. */
public class SubtitleEditHelper {
    public static void hide(EditSubtitleView view) {
        view.editState.state = 2;
        view.editGroup.setVisibility(View.GONE);
    }
}
