/*
 * Bundles the identifiers and list position of one feed item, and the constructor sets all six
 * private fields, which nothing in the class reassigns afterwards.
 */
package com.mx.welvilor.module;

public class FeedTrackItem {
    private String itemID;
    private String itemType;
    private String requestID;
    private String publisherID;
    private String attachContent;
    private int index;

    public FeedTrackItem(String itemID, String itemType, String requestID, String publisherID, String attachContent, int index) {
        this.itemID = itemID;
        this.itemType = itemType;
        this.requestID = requestID;
        this.publisherID = publisherID;
        this.attachContent = attachContent;
        this.index = index;
    }
}
