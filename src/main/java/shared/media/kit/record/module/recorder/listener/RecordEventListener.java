/*
 * onRecordEvent passes an event type and a time in milliseconds; onRecordPartChanged passes
 * nothing.
 */
package shared.media.kit.record.module.recorder.listener;

/** The recorder's events beside its progress: a part was added or deleted. */
public interface RecordEventListener {
    void onRecordEvent(int type, long milliSecond);

    void onRecordPartChanged();
}
