package shared.media.kit.record.module.recorder;

/** Set on the record button where a press may be refused (an upload in progress). */
public interface RecordTouchInterceptor {
}
