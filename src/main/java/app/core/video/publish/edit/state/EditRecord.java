package app.core.video.publish.edit.state;

import com.mx.quavefen.beauty.model.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/** What the editor did to the video being made (stickers, effects, filter, speed, texts), told to the post. */
public class EditRecord {
    public static final EditRecord INSTANCE = new EditRecord();

    public final List<Object> stickers = new ArrayList<>();
    public final List<Object> texts = new ArrayList<>();
    public final List<String> fxNames = new ArrayList<>();
    public ItemInfo filter;
    /** 0 none, 1 slow motion, 2 repeat, 3 reverse. */
    public int speed;
    public String fontNames;
    public String styleNames;

    /** The effects' names joined with commas. */
    public String getFxName() {
        return String.join(",", fxNames);
    }

    public void reset() {
        stickers.clear();
        texts.clear();
        fxNames.clear();
        filter = null;
        speed = 0;
        fontNames = null;
        styleNames = null;
    }
}
