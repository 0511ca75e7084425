/*
 * Receives the record button's three gestures; onZoom gets the drag's x and y as doubles.
 */
package shared.media.kit.record.module.recorder.listener;

/** The record button: a press starts a part, the next press or a release after a hold pauses it, a drag zooms. */
public interface RecordControlListener {
    void onRecordStart();

    void onRecordPaused();

    void onZoom(double x, double y);
}
