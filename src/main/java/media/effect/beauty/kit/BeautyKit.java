/*
 * Wraps a TXBeautyManager, taken from a recorder or given directly, and maps the panel's beauty
 * kinds, filter items and motion templates onto its calls. A filter is built from the item's
 * colour string and its level, and every filter change, clearing included, is reported to the
 * optional listener.
 */
package media.effect.beauty.kit;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.core.sdk.beauty.BeautyController;

import com.mx.quavefen.beauty.model.ItemInfo;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.ugc.TXUGCRecord;

/**
 * Sets beauty, filter and effect items on the video SDK's beauty manager (the recorder's, or a live
 * room's) and tells its listener what changed.
 */
public class BeautyKit implements BeautyController {
    /** Beauty kinds of the beauty tab's items. */
    public static final int BEAUTY_SMOOTH = 0;
    public static final int BEAUTY_WHITENESS = 1;
    public static final int BEAUTY_RUDDY = 2;

    /** Told when a filter is chosen, with its name. */
    public interface Listener {
        void onFilterChanged(String name);
    }

    public final TXBeautyManager manager;
    public Listener listener;

    public BeautyKit(TXUGCRecord recorder) {
        this(recorder.getBeautyManager());
    }

    public BeautyKit(TXBeautyManager manager) {
        this.manager = manager;
    }

    /** Sets a beauty kind to a level of 0..9. */
    public void setBeautyLevel(int kind, int level) {
        // Only kinds 1 and 2 are matched; 0 and any unknown kind set the smooth style and then the
        // level, style first.
        switch (kind) {
            case BEAUTY_WHITENESS:
                manager.setWhitenessLevel(level);
                break;
            case BEAUTY_RUDDY:
                manager.setRuddyLevel(level);
                break;
            default:
                manager.setBeautyStyle(TXBeautyManager.TXBeautyStyleSmooth);
                manager.setBeautyLevel(level);
                break;
        }
    }

    /** A filter is a colour look-up of the item's colour, at its level's strength; no item clears it. */
    public void setFilter(ItemInfo item) {
        if (item == null || item.getItemMaterial() == null) {
            // Clearing the filter leaves its strength as it was.
            manager.setFilter(null);
        } else {
            manager.setFilter(filterLookup(item));
            manager.setFilterStrength(filterStrength(item));
        }
        if (listener != null) {
            // The listener hears the item's name even when a missing material cleared the filter;
            // a null item reports null.
            listener.onFilterChanged(item == null ? null : item.getItemName());
        }
    }

    /** A filter item's colour look-up: one pixel of its material's colour. */
    public static Bitmap filterLookup(ItemInfo item) {
        Bitmap lookup = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a colour name, and throws
        // IllegalArgumentException for anything else.
        lookup.eraseColor(Color.parseColor(item.getItemMaterial()));
        return lookup;
    }

    /** A filter item's strength: its level of 0..9 as 0..1. */
    public static float filterStrength(ItemInfo item) {
        // Float division: level 9 gives 1.0, level 3 about 0.33, and levels above 9 give more than
        // 1.
        return item.getItemLevel() / 9f;
    }

    @Override
    public void setMotionTmpl(String path) {
        manager.setMotionTmpl(path);
    }
}
