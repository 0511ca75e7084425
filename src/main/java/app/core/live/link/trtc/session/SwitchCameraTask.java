/*
 * Switches only when the requested side differs from the session's flag, then records the new
 * side, so posting the same side twice switches only once.
 */
package app.core.live.link.trtc.session;

/** Turns the pushed camera to the front or the back one. */
public class SwitchCameraTask implements SessionManager.Task {
    private final boolean frontCamera;

    public SwitchCameraTask(SessionManager session, boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    @Override
    public void run(SessionManager session) {
        if (session.isFrontCamera() != frontCamera) {
            session.pusher().switchCamera();
            session.setFrontCamera(frontCamera);
        }
    }
}
