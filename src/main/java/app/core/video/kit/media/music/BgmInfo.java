package app.core.video.kit.media.music;

/** The music chosen for a video and its mix. */
public class BgmInfo {
    public String id;
    public String name;
    public String coverUrl;
    public String path;
    /** Whether the video's own sound is kept. */
    public boolean videoAudio = true;
    public float bgmVolume = 1f;
    public float videoVolume = 1f;
}
