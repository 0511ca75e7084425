/*
 * It is an abstract class rather than an interface: subclasses must implement onExit, while
 * onRecordComplete does nothing unless overridden.
 */
package shared.media.kit.record.module.recorder.listener;

import shared.media.kit.record.model.RecordResult;

/** The record screen's own listener: the user leaves, or a recording is made. */
public abstract class RecordListener {
    public abstract void onExit();

    public void onRecordComplete(RecordResult result) {
    }
}
