/*
 * Keeps one process-wide music state for the video being made, holding two tracks. currentBgm is
 * the one being picked or trimmed in the music screens; bgmInfo is the one that plays. Setters
 * edit currentBgm, loadBgm promotes it, play sets bgmInfo straight from a sound page, and release
 * clears both. Every screen reads the same INSTANCE, so the state lasts until release is called.
 */
package app.core.video.kit.media.effect.bgm;

import android.text.TextUtils;

import app.core.video.kit.media.music.BgmInfo;

/** The music of the video being made, shared by its screens until it is posted or dropped. */
public class BgmManager {
    /**
     * The nested holder builds the single instance when it is first used.
     */
    public static class Holder {
        public static final BgmManager INSTANCE = new BgmManager();
        public static final BgmManager instance = INSTANCE;
    }

    public static BgmManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Whether the chosen music plays with the video being made. */
    public boolean active;
    public BgmInfo bgmInfo;
    /** The music a recording follows (the followed video's), shown as the record screen's title. */
    public final BgmInfo selectedMusic = new BgmInfo();
    /** The music of the video being made was changed, so the editor starts from it. */
    public boolean hasChanged;
    /** The track being chosen or edited. */
    public BgmInfo currentBgm = new BgmInfo();
    /** The music library is open for a new track. */
    public boolean selectingMusic;
    /** The chosen track was put on the recorder. */
    public boolean applied;
    /** The video's own sound is off. */
    public boolean originalSoundMuted;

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
        // currentBgm is left as it is, so the editor's track and the playing one can differ after
        // this.
        bgmInfo = info;
        active = true;
    }

    public void release() {
        bgmInfo = null;
        active = false;
        // A fresh empty track rather than null, so the setters and hasSelectedBgm need no null
        // check. The flags above are left as they are.
        currentBgm = new BgmInfo();
    }

    /** A chosen track with a file. */
    public boolean hasBgm() {
        return bgmInfo != null && !TextUtils.isEmpty(bgmInfo.path);
    }

    public boolean hasSelectedBgm() {
        return !TextUtils.isEmpty(currentBgm.path);
    }

    public BgmInfo getCurrentBgm() {
        return currentBgm;
    }

    /** The current track becomes the chosen music. */
    public void loadBgm() {
        // Shares the object, not a copy. Later setter calls on currentBgm change the playing track
        // too, until setMusicInfo, setMusic or release puts a new object in currentBgm.
        bgmInfo = currentBgm;
        active = true;
    }

    public BgmInfo getMusicInfo() {
        return currentBgm;
    }

    public void setMusicInfo(BgmInfo info) {
        // Null becomes an empty track, so currentBgm is never null.
        currentBgm = info == null ? new BgmInfo() : info;
    }

    public void setBgmPath(String path) {
        currentBgm.path = path;
    }

    public void setVideoVolume(float volume) {
        currentBgm.videoVolume = volume;
    }

    public void setBgmVolume(float volume) {
        currentBgm.bgmVolume = volume;
    }

    public void setStartTime(long start) {
        currentBgm.startTime = start;
    }

    public void setEndTime(long end) {
        currentBgm.endTime = end;
    }

    public boolean isOriginalSoundMuted() {
        return originalSoundMuted;
    }

    /** No track: the music taken off. */
    public void setMusic(String path, String name, String id) {
        // Replaces the object, so a track promoted earlier by loadBgm keeps its old values.
        currentBgm = new BgmInfo();
        currentBgm.path = path;
        currentBgm.name = name;
        currentBgm.id = id;
    }
}
