/*
 * Lets the editor's panels reach the screen's view, video editer, title bar, preview player and
 * shared Store without depending on the activity class. isImmersive and getVideoRatio let a panel
 * lay itself out around the video.
 */
package com.mx.quavefen.shortv.videoeditor.edit;

import android.view.View;

import com.mx.quavefen.ugckit.component.TitleBarLayout;
import com.mx.quavefen.ugckit.editer.CoverPlayer;
import com.mx.quavefen.ugckit.editer.VideoEditerSDK;

/** The editor screen, as its panels see it. */
public interface EditHost {
    View getEditView();

    VideoEditerSDK getVideoEditer();

    TitleBarLayout getTitleBar();

    Store getStore();

    boolean isImmersive();

    CoverPlayer getCoverPlayer();

    /** The part of [fullHeight] the video keeps above an open panel; -1 when unknown. */
    float getVideoRatio(int fullHeight);

    /** The panels' kept choices. */
    class Store {
        public final java.util.List<Object> items = new java.util.ArrayList<>();
    }
}
