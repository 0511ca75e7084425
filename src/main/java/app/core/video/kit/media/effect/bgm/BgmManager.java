package app.core.video.kit.media.effect.bgm;

import app.core.video.kit.media.music.BgmInfo;

/** The music of the video being made, shared by its screens until it is posted or dropped. */
public class BgmManager {
    public static class Holder {
        public static final BgmManager INSTANCE = new BgmManager();
        public static final BgmManager instance = INSTANCE;
    }

    /** Whether the chosen music plays with the video being made. */
    public boolean active;
    public BgmInfo bgmInfo;
    /** The music a recording follows (the followed video's), shown as the record screen's title. */
    public final BgmInfo selectedMusic = new BgmInfo();
    /** The music of the video being made was changed, so the editor starts from it. */
    public boolean hasChanged;

    public BgmInfo getBgmInfo() {
        return bgmInfo;
    }

    /** A sound page's track, saved at [path], becomes the music of the video to be recorded. */
    public void play(String id, String path, String name, String coverUrl) {
        BgmInfo info = new BgmInfo();
        info.id = id;
        info.path = path;
        info.name = name;
        info.coverUrl = coverUrl;
        bgmInfo = info;
        active = true;
    }

    public void release() {
        bgmInfo = null;
        active = false;
    }
}
