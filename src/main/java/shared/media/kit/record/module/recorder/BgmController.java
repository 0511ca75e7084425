/*
 * Uses the RecordManager's recorder for music playback. bgmInfo holds the chosen track, and hasBgm
 * treats an empty or null path as no music.
 */
package shared.media.kit.record.module.recorder;

import android.text.TextUtils;

import app.core.video.kit.media.music.BgmInfo;

/** The music the recorder plays while it records. */
public class BgmController {
    public final RecordManager recordManager;
    public final BgmInfo bgmInfo = new BgmInfo();

    public BgmController(RecordManager recordManager) {
        this.recordManager = recordManager;
    }

    public boolean hasBgm() {
        return !TextUtils.isEmpty(bgmInfo.path);
    }

    public void pause() {
        // Nothing is paused when no track is chosen or when the recorder has not been created yet.
        if (hasBgm() && recordManager.record != null) {
            recordManager.record.pauseBGM();
        }
    }
}
