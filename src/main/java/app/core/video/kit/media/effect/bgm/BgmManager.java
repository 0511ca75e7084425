package app.core.video.kit.media.effect.bgm;

import app.core.video.kit.media.music.BgmInfo;

/** The music of the video being made, shared by its screens until it is posted or dropped. */
public class BgmManager {
    public static class Holder {
        public static final BgmManager INSTANCE = new BgmManager();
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

    public void release() {
        bgmInfo = null;
        active = false;
    }
}
