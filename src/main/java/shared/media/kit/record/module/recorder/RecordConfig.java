/*
 * A mutable settings object. RecordManager reads its durations for the camera preview, and the
 * delete listener compares minDuration with the progress. The defaults are a 15000 ms maximum, a
 * 2100 ms minimum and normal speed.
 */
package shared.media.kit.record.module.recorder;

import app.core.video.kit.media.music.BgmInfo;

/** The record screen's settings: durations in milliseconds, speed 0..4 (2 normal), aspect 0..4. */
public class RecordConfig {
    public int maxDuration = 15000;
    public int minDuration = 2100;
    public int recordSpeed = 2;
    public int aspectRatio;
    public int aspect;
    /** The record button's mode: 1 photo, 2 tap to record, 3 hold to record. */
    public int recordMode = 2;
    public RecordVideoConfig videoConfig;
    public int videoBitrate;
    public int resolution;
    public int gop;
    public int fps;
    public boolean needEdit = true;
    public int homeOrientation;
    public boolean touchFocus;
    public int renderRotation;
    public BgmInfo bgmInfo = new BgmInfo();

    public String getAspectRatioText() {
        // Only 1 and 2 have their own text; 0 and any other value give 9:16.
        switch (aspectRatio) {
            case 1:
                return "3:4";
            case 2:
                return "1:1";
            default:
                return "9:16";
        }
    }
}
