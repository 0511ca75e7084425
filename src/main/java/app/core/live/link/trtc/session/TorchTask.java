/*
 * Writes turnOnFlashLight's result into the caller's one-element array, which holds the answer as
 * soon as post returns because post runs the task at once.
 */
package app.core.live.link.trtc.session;

/** Turns the torch on or off; success[0] tells whether the camera could (the front one has none). */
public class TorchTask implements SessionManager.Task {
    private final boolean[] success;
    private final boolean on;

    public TorchTask(boolean[] success, boolean on) {
        this.success = success;
        this.on = on;
    }

    @Override
    public void run(SessionManager session) {
        success[0] = session.pusher().turnOnFlashLight(on);
    }
}
