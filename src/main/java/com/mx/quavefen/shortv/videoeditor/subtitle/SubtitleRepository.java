/*
 * One process-wide instance holds a mutable list that callers read and change directly; nothing
 * here locks it or clears it.
 */
package com.mx.quavefen.shortv.videoeditor.subtitle;

import com.mx.quavefen.ugckit.component.floatlayer.TypefaceSubtitleInfo;

import java.util.ArrayList;
import java.util.List;

/** The subtitles laid in this edit. */
public class SubtitleRepository {
    public static final SubtitleRepository instance = new SubtitleRepository();
    public final List<TypefaceSubtitleInfo> subtitleInfos = new ArrayList<>();
}
