/*
 * There is one callback per side-panel control; only onAspectRatioChange and onSwitchChanged carry
 * values, the chosen mode and the switch's checked state.
 */
package shared.media.kit.record.module.recorder.listener;

/** The side panels' controls. */
public interface RecordStateListener {
    void onFlashToggle();

    void onFlipCamera();

    void onAspectRatioChange(int aspectMode);

    void onTimerShow();

    void onSpeedShow();

    void onSpeedHide();

    void onBeautyShow();

    void onSoundEffectShow();

    void onSwitchChanged(boolean checked);
}
