/*
 * Collects, in one shared INSTANCE, what the editor applied to the current video so the post can
 * report it. reset empties it for the next video.
 */
package app.core.video.publish.edit.state;

import com.mx.quavefen.beauty.model.ItemInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** What the editor did to the video being made (stickers, effects, filter, speed, texts), told to the post. */
public class EditRecord {
    public static final EditRecord INSTANCE = new EditRecord();

    public final List<Object> stickers = new ArrayList<>();
    public final List<Object> texts = new ArrayList<>();
    /** The motion effects laid, each named once. */
    public final Set<String> fxNames = new LinkedHashSet<>();
    public ItemInfo filter;
    /** The time effect: 1 slow motion, 2 repeat, 3 reverse; 0 or -1 none. */
    public int speed;
    public String fontNames;
    public String styleNames;

    /** The effects' names joined with commas. */
    public String getFxName() {
        // Insertion order is kept and repeats are dropped, so laying "blur", "glow", "blur" gives
        // "blur,glow"; an empty set gives "".
        return String.join(",", fxNames);
    }

    public void reset() {
        // The lists are final, so they are emptied in place and any references others hold stay
        // valid.
        stickers.clear();
        texts.clear();
        fxNames.clear();
        filter = null;
        speed = 0;
        fontNames = null;
        styleNames = null;
    }
}
