/*
 * An immutable pair of an anchor id and a page position, set once in the constructor.
 */
package app.main.live.room;

/** The anchor a room page was made for, and the page's position. */
public class RoomPublisherInfo {
    public final String publisherId;
    public final int position;

    public RoomPublisherInfo(String publisherId, int position) {
        this.publisherId = publisherId;
        this.position = position;
    }

    public String getPublisherId() {
        return publisherId;
    }
}
