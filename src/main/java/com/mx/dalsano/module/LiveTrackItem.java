/*
 * Plain holder for one tracked item: its ID, type, publisher ID and index, set only through the
 * constructor.
 */
package com.mx.dalsano.module;

public class LiveTrackItem {
    private String itemID;
    private String itemType;
    private String publisherID;
    private int index;

    public LiveTrackItem(String itemID, String itemType, String publisherID, int index) {
        this.itemID = itemID;
        this.itemType = itemType;
        this.publisherID = publisherID;
        this.index = index;
    }
}
