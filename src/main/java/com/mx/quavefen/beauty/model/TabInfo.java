package com.mx.quavefen.beauty.model;

import java.util.List;

/** A tab of the beauty panel: 10001 beauty, 10002 filter, with its items. */
public class TabInfo {
    public static final int BEAUTY = 10001;
    public static final int FILTER = 10002;

    public final int tabType;
    public final String tabName;
    public final List<ItemInfo> items;

    public TabInfo(int tabType, String tabName, List<ItemInfo> items) {
        this.tabType = tabType;
        this.tabName = tabName;
        this.items = items;
    }

    public int getTabType() {
        return tabType;
    }
}
