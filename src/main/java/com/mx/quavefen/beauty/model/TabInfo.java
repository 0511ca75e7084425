/*
 * Describes one panel tab as loaded from the configuration: its title, its type constant and its
 * items. BeautyPanel uses tabType to find the filter tab, to keep the level bar hidden for effect
 * items, and to match saved selections.
 */
package com.mx.quavefen.beauty.model;

import java.util.List;

/** One tab of a beauty or effect panel: beauty (10001), filter (10002) or effect (10003) items. */
public class TabInfo {
    public static final int TYPE_BEAUTY = 10001;
    public static final int TYPE_FILTER = 10002;
    public static final int TYPE_EFFECT = 10003;

    public String tabName;
    public int tabType;
    public List<ItemInfo> tabItemList;

    public String getTabName() {
        return tabName;
    }

    public int getTabType() {
        return tabType;
    }

    public List<ItemInfo> getTabItemList() {
        return tabItemList;
    }
}
