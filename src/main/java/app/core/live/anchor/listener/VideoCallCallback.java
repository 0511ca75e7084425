/*
 * The activity hosting the mode dialog implements this to receive the choice.
 */
package app.core.live.anchor.listener;

import app.core.live.link.view.VideoCallMode;

/** Told which video call mode the anchor picked. */
public interface VideoCallCallback {
    void onVideoCallModeSelected(VideoCallMode mode);
}
