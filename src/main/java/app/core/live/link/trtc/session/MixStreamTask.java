/*
 * When posted to a SessionManager, calls mix on that session's mStreamMixturer at once, on the
 * posting thread.
 */
package app.core.live.link.trtc.session;

/** Sends the session's stream mix (the anchor's stream with the linked guests') to the server. */
public class MixStreamTask implements SessionManager.Task {
    public MixStreamTask(SessionManager session) {
    }

    @Override
    public void run(SessionManager session) {
        session.mStreamMixturer.mix();
    }
}
