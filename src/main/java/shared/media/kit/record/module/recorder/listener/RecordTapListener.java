package shared.media.kit.record.module.recorder.listener;

/** Taps on the record view's entries that leave it (the face-swap icon). */
public interface RecordTapListener {
}
