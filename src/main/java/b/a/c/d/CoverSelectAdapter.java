/*
 * Holds the UGCKitVideoSelectCover given at construction, for a VideoSlideCoverTimerLine that
 * reports its changes through this listener.
 */
package b.a.c.d;

import com.mx.quavefen.ugckit.UGCKitVideoSelectCover;
import com.mx.quavefen.ugckit.component.slider.VideoSlideCoverTimerLine;

/** Joins the cover timeline to the cover picker whose player and clip it moves. */
public class CoverSelectAdapter implements VideoSlideCoverTimerLine.OnChangeListener {
    public final UGCKitVideoSelectCover cover;

    public CoverSelectAdapter(UGCKitVideoSelectCover cover) {
        this.cover = cover;
    }
}
