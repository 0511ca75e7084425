/*
 * Groups process-wide holders for an edit session: the chosen music path, the music handed over
 * from recording, effect, filter and sticker lists, the preview's last position and the last
 * motion effect id. Most are eager singletons reached through getInstance or INSTANCE.
 * TimelineCache, FilterCache and PasterCache instead expose a static instance field that stays
 * null until something assigns it. All of them live in static fields and outlast any one screen,
 * so each must be cleared or reset between sessions or the next edit sees old values.
 */
package com.mx.quavefen.shortv.videoeditor.edit;

import app.core.video.kit.media.effect.bgm.BgmManager;
import app.core.video.kit.media.music.BgmInfo;

import java.util.ArrayList;
import java.util.List;

/** What one edit session keeps while the editor is open; the editor empties it when it closes. */
public final class EditCaches {
    /**
     * Only a namespace for the nested holders; it is never instantiated.
     */
    private EditCaches() {
    }

    /** The music the edit uses. */
    public static class MusicSelection {
        private static final MusicSelection INSTANCE = new MusicSelection();
        public String musicPath;

        public static MusicSelection getInstance() {
            return INSTANCE;
        }

        public void clear() {
            // Null means no music is chosen; StateCache.update fills it again from the current
            // track.
            musicPath = null;
        }
    }

    /** The music handed to the edit from the record screen. */
    public static class ClipManager {
        private static final ClipManager INSTANCE = new ClipManager();
        public BgmInfo watched;

        public static ClipManager getInstance() {
            return INSTANCE;
        }

        public void watch(BgmInfo bgm) {
            // Keeps only the reference, so later changes to the same BgmInfo object show through.
            watched = bgm;
        }

        public void clear() {
            watched = null;
        }
    }

    /** Brings the edit's music up to the current track. */
    public static class StateCache {
        public static final StateCache INSTANCE = new StateCache();

        public void update() {
            // Copies the current track's path at this moment, so a later track change is not seen
            // until update runs again.
            MusicSelection.getInstance().musicPath = BgmManager.Holder.INSTANCE.getCurrentBgm().path;
        }
    }

    public static class TimelineCache {
        /**
         * There is no getInstance here, so callers must check this for null before use.
         */
        public static TimelineCache instance;
    }

    /** The motion effects laid on the timeline. */
    public static class EffectCache {
        private static final EffectCache INSTANCE = new EffectCache();
        public final List<Object> items = new ArrayList<>();

        public static EffectCache getInstance() {
            return INSTANCE;
        }
    }

    public static class FilterCache {
        public static FilterCache instance;
        public final List<Object> items = new ArrayList<>();
    }

    public static class PasterCache {
        public static PasterCache instance;
        public final List<Object> items = new ArrayList<>();
    }

    /** The preview's last position; -1 none. */
    public static class ProgressState {
        private static final ProgressState INSTANCE = new ProgressState();
        /**
         * -1 means no position is saved; timestamp stays 0 until something sets it.
         */
        public int position = -1;
        public long timestamp;

        public static ProgressState getInstance() {
            return INSTANCE;
        }
    }

    /** The motion effect last chosen. */
    public static class EffectHolder {
        public static final EffectHolder INSTANCE = new EffectHolder();
        /**
         * Starts as an empty string rather than null.
         */
        public String effectId = "";

        public String getEffectId() {
            return effectId;
        }
    }
}
