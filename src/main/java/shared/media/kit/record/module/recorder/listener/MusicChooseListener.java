/*
 * A single-method callback, so a Kotlin lambda can implement it by SAM conversion.
 */
package shared.media.kit.record.module.recorder.listener;

/** The title bar's music entry: opens the music library. */
public interface MusicChooseListener {
    void onChooseMusic();
}
