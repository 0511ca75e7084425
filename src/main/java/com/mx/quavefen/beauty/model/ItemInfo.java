package com.mx.quavefen.beauty.model;

/** One beauty or filter item of an effect panel. */
public class ItemInfo {
    public String itemName;

    public String getItemName() {
        return itemName;
    }
}
