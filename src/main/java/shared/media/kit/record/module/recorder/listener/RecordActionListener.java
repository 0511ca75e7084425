package shared.media.kit.record.module.recorder.listener;

/** The screen that hosts the record view (the record screen). */
public interface RecordActionListener {
}
