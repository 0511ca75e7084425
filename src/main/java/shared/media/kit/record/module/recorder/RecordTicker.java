/*
 * One shared ticker: start runs the set listener on the caller's thread, and does nothing when
 * none is set. stop does nothing.
 */
package shared.media.kit.record.module.recorder;

/** Runs its listener when a part starts. */
public class RecordTicker {
    public static final RecordTicker instance = new RecordTicker();
    public Runnable listener;

    public void start() {
        if (listener != null) {
            listener.run();
        }
    }

    public void stop() {
    }
}
