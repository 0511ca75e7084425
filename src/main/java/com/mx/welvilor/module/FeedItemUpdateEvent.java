/*
 * Event object that carries a FeedItem, held in a public, mutable field.
 */
package com.mx.welvilor.module;

public class FeedItemUpdateEvent {
    public FeedItem feedItem;

    public FeedItemUpdateEvent(FeedItem feedItem) {
        this.feedItem = feedItem;
    }
}
