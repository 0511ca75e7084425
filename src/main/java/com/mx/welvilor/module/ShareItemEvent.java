/*
 * Carries a feed item together with its position, both set at construction.
 */
package com.mx.welvilor.module;

public class ShareItemEvent {

    public FeedItem feedItem;
    public int position;

    public ShareItemEvent(FeedItem feedItem, int position) {
        this.feedItem = feedItem;
        this.position = position;
    }
}
