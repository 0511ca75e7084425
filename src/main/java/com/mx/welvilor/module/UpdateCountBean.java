/*
 * Read-only holder of a single FeedItem and a FeedItem list, exposed only through getters.
 */
package com.mx.welvilor.module;

import java.util.List;

public class UpdateCountBean {
    private FeedItem video;
    private List<FeedItem> videos;

    public FeedItem getVideo() {
        return video;
    }
    public List<FeedItem> getVideos() {
        return videos;
    }
}
