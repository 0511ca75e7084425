/*
 * Two callbacks without arguments, one for each way a countdown can end.
 */
package shared.media.kit.record.module.timer;

/** The countdown before a recording (or going live) ends or is cancelled. */
public interface RecordTimer {
    void onCountdownFinish();

    void onCountdownCancel();
}
