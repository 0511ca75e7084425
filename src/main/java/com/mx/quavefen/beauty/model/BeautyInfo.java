/*
 * Holds a panel's loaded configuration: its list of tabs plus two colour strings for tab titles,
 * one normal and one selected; BeautyPanel reads the tab list from it.
 */
package com.mx.quavefen.beauty.model;

import java.util.List;

/** A beauty or effect panel's tabs and their title colours (the panel's config file). */
public class BeautyInfo {
    public List<TabInfo> beautyTabList;
    public String beautyTabNameColorNormal;
    public String beautyTabNameColorSelect;

    public List<TabInfo> getBeautyTabList() {
        return beautyTabList;
    }

    public String getBeautyTabNameColorNormal() {
        return beautyTabNameColorNormal;
    }

    public String getBeautyTabNameColorSelect() {
        return beautyTabNameColorSelect;
    }
}
