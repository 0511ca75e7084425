/*
 * A plain holder; RecordManager reads only its quality, for the camera preview.
 */
package shared.media.kit.record.module.recorder;

/** The camera video's resolution, quality and mode. */
public class RecordVideoConfig {
    public int resolution;
    public int quality;
    public int mode;
}
