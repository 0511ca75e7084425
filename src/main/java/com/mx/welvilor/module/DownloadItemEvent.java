/*
 * Event carrying a download URL, list position and fragment type; feedItem stays null until
 * assigned.
 */
package com.mx.welvilor.module;

public class DownloadItemEvent {
    public FeedItem feedItem;
    public String downloadUrl;
    public int position;

    public int fragmentType;

    public DownloadItemEvent(String downloadUrl, int position, int fragmentType) {
        this.downloadUrl = downloadUrl;
        this.position = position;
        this.fragmentType = fragmentType;
    }
}
