/*
 * Holds one music track and how it is mixed into a video, with times in ms and volumes as factors
 * that start at 1.
 */
package app.core.video.kit.media.music;

import android.text.TextUtils;

/** The music chosen for a video and its mix: the track, the part of it used (ms) and the volumes. */
public class BgmInfo {
    public String id;
    public String name;
    public String artist;
    public String coverUrl;
    public String path;
    /** The file being played, null while it is not. */
    public String playingPath;
    public String type;
    public String extra;
    public long duration;
    public long position;
    public long startTime;
    public long endTime;
    /** Whether the video's own sound is kept. */
    public boolean videoAudio = true;
    public float bgmVolume = 1f;
    public float videoVolume = 1f;
    /** 1 when the video has its own sound. */
    public int originAudioState;

    /** The same track, part and volumes as [other]. */
    public boolean isSameAs(BgmInfo other) {
        // Compares only the file, the cut and the two volumes; id, name and the rest are ignored.
        // TextUtils.equals counts two null paths as equal, and the floats must match exactly.
        return other != null && TextUtils.equals(path, other.path) && startTime == other.startTime
                && endTime == other.endTime && bgmVolume == other.bgmVolume && videoVolume == other.videoVolume;
    }
}
