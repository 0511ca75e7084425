/*
 * A plain holder with public fields and no checks; every field starts at 0 or null.
 */
package shared.media.kit.record.model;

/** A finished recording: the SDK's code and message, the video and its cover. */
public class RecordResult {
    public int retCode;
    public String descMsg;
    public String videoPath;
    public String coverPath;
}
