/*
 * One shared instance whose public fields other code reads and writes directly.
 */
package com.mx.quavefen.ugckit.module.record;

import com.mx.quavefen.shortv.videoeditor.edit.PlayStateListener;

/** The shoot's counters, and the editor preview's play-state listener while the editor is open. */
public class RecordStats {
    public static final RecordStats INSTANCE = new RecordStats();
    public PlayStateListener listener;
    public boolean registered;
    /** Parts recorded since the counters were last reset. */
    public int parts;

    public void register() {
        // Only sets the flag. listener is not touched here.
        registered = true;
    }

    public void unregister() {
        registered = false;
    }

    public void init() {
        // init and reset both just set parts to 0. Nothing here increments it.
        parts = 0;
    }

    public void reset() {
        parts = 0;
    }
}
