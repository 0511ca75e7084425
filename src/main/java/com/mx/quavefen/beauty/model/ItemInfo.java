package com.mx.quavefen.beauty.model;

/** One beauty or filter item of an effect panel: its name, its type within its tab and its level (0-9). */
public class ItemInfo {
    public String itemName;
    public int itemType;
    public int itemLevel;

    public String getItemName() {
        return itemName;
    }

    public int getItemType() {
        return itemType;
    }

    public int getItemLevel() {
        return itemLevel;
    }

    @Override
    public String toString() {
        return itemName + ":" + itemLevel;
    }
}
