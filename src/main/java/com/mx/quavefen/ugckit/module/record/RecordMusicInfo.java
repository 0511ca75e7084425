/*
 * An immutable id and name pair. It can only be built through of().
 */
package com.mx.quavefen.ugckit.module.record;

/** The music of a video that a new recording follows: its id and name. */
public class RecordMusicInfo {
    public final String id;
    public final String name;

    private RecordMusicInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static RecordMusicInfo of(String id, String name) {
        return new RecordMusicInfo(id, name);
    }
}
