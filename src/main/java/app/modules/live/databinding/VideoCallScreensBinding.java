/*
 * Holds the views of the two-anchor call screen: two video tiles, each paired with its name mask,
 * plus a spacer at the top. It only stores the references passed in. Building it from views of a
 * different layout would go unnoticed until they were used.
 */
package app.modules.live.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mx.dalsano.liveroom.link.VideoCallMaskView;
import com.mx.dalsano.liveroom.link.VideoCallView;

/** View binding of video_call_screens inside a VideoCallScreens. */
public final class VideoCallScreensBinding {
    public final ConstraintLayout root;
    public final VideoCallView first;
    public final VideoCallMaskView firstMask;
    public final VideoCallView second;
    public final VideoCallMaskView secondMask;
    public final View vTop;

    public VideoCallScreensBinding(ConstraintLayout root, VideoCallView first, VideoCallMaskView firstMask,
                                   VideoCallView second, VideoCallMaskView secondMask, View vTop) {
        this.root = root;
        this.first = first;
        this.firstMask = firstMask;
        this.second = second;
        this.secondMask = secondMask;
        this.vTop = vTop;
    }
}
