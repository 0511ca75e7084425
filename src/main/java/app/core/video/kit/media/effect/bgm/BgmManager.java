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

    public BgmInfo getBgmInfo() {
        return bgmInfo;
    }

    public void release() {
        bgmInfo = null;
        active = false;
    }
}
