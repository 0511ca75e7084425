/*
 * Extends the record mode view's listener with one callback that carries the number of the picked
 * mode.
 */
package app.core.avsdk.ugckit.module.mode;

import com.mx.quavefen.ugckit.module.record.RecordModeView;

/** Told the record mode picked in RecordModeView: 1 photo, 2 click to record, 3 hold to record. */
public interface ModeChangeListener extends RecordModeView.ModeListener {
    void onRecordModeChanged(int mode);
}
