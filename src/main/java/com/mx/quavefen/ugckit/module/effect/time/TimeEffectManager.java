/*
 * One shared instance for the whole process, keeping the last time-effect choice. save()
 * overwrites both values together.
 */
package com.mx.quavefen.ugckit.module.effect.time;

/** The time effect chosen (-1 none, 1 slow motion, 2 repeat, 3 reverse) and where its marking stopped, kept while the panel is closed. */
public class TimeEffectManager {
    private static final TimeEffectManager INSTANCE = new TimeEffectManager();
    /**
     * -1 until the first save.
     */
    private int editMode = -1;
    /**
     * 0 until the first save.
     */
    private long playTime;

    public static TimeEffectManager getInstance() {
        return INSTANCE;
    }

    public void save(int editMode, long playTime) {
        this.editMode = editMode;
        this.playTime = playTime;
    }

    public int getEditMode() {
        return editMode;
    }

    public long getPlayTime() {
        return playTime;
    }
}
