package app.core.live.anchor;

import com.mx.quavefen.beauty.model.ItemInfo;
import com.mx.quavefen.beauty.model.TabInfo;
import com.mx.quavefen.beauty.view.BeautyPanel;
import com.tencent.liteav.beauty.TXBeautyManager;

/** The beauty panel's items applied to the pushed camera: smooth, whiten and ruddy levels, and the filter's strength. */
public class AnchorBeautyKit implements BeautyPanel.BeautyKit {
    private final TXBeautyManager manager;

    public AnchorBeautyKit(TXBeautyManager manager) {
        this.manager = manager;
    }

    @Override
    public void apply(int tabType, ItemInfo item) {
        if (tabType == TabInfo.FILTER) {
            manager.setFilterStrength(item.itemLevel / 9f);
        } else if (item.itemType == 1) {
            manager.setBeautyLevel(item.itemLevel);
        } else if (item.itemType == 2) {
            manager.setWhitenessLevel(item.itemLevel);
        } else if (item.itemType == 3) {
            manager.setRuddyLevel(item.itemLevel);
        }
    }
}
