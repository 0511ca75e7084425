/*
 * Keeps the panel's BeautyInfo and the current kit, and routes each chosen item to the kit by its
 * tab's type; clear also deselects every item in BeautyInfo.
 */
package media.effect.beauty.kit;

import android.content.Context;

import com.mx.quavefen.beauty.model.BeautyInfo;
import com.mx.quavefen.beauty.model.ItemInfo;
import com.mx.quavefen.beauty.model.TabInfo;

import java.util.List;

/**
 * Applies an item by its tab: a beauty item's kind and level, a filter, an effect's motion
 * template. Without a kit (no recorder yet) nothing is applied.
 */
public class BeautyManagerImpl implements BeautyManager {
    private BeautyInfo beautyInfo;
    private BeautyKit kit;

    public BeautyManagerImpl(Context context) {
    }

    @Override
    public void setBeautyInfo(BeautyInfo info) {
        beautyInfo = info;
    }

    @Override
    public void setBeautyKit(BeautyKit kit) {
        this.kit = kit;
    }

    @Override
    public void setMotionTmpl(String path) {
        if (kit != null) {
            kit.setMotionTmpl(path);
        }
    }

    @Override
    public void applyItem(TabInfo tab, int tabIndex, ItemInfo item, int itemIndex) {
        // A missing kit, tab or item makes the call do nothing.
        if (kit == null || tab == null || item == null) {
            return;
        }
        // The TabInfo types must be compile-time constants for this switch; an unknown type is
        // ignored.
        switch (tab.getTabType()) {
            case TabInfo.TYPE_BEAUTY:
                // The item's type is passed as the beauty kind, so type 1 with level 5 sets
                // whiteness to 5.
                kit.setBeautyLevel(item.getItemType(), item.getItemLevel());
                break;
            case TabInfo.TYPE_FILTER:
                kit.setFilter(item);
                break;
            case TabInfo.TYPE_EFFECT:
                // The item's material is used as the template path.
                kit.setMotionTmpl(item.getItemMaterial());
                break;
            default:
                break;
        }
    }

    /** Beauty levels back to 0, no filter, no effect. */
    @Override
    public void clear() {
        if (kit == null) {
            // Without a kit this returns before any item is deselected, so the panel's selection
            // stays as it is.
            return;
        }
        kit.setBeautyLevel(BeautyKit.BEAUTY_SMOOTH, 0);
        kit.setBeautyLevel(BeautyKit.BEAUTY_WHITENESS, 0);
        kit.setBeautyLevel(BeautyKit.BEAUTY_RUDDY, 0);
        // Clearing the filter also tells the kit's listener a null name.
        kit.setFilter(null);
        kit.setMotionTmpl("");
        // With no BeautyInfo, the selection flags are left alone.
        List<TabInfo> tabs = beautyInfo == null ? null : beautyInfo.getBeautyTabList();
        if (tabs != null) {
            for (TabInfo t : tabs) {
                for (ItemInfo i : t.getTabItemList()) {
                    i.setSelected(false);
                }
            }
        }
    }
}
