/*
 * Immutable value naming a live room by its group, together with the room's new status code.
 */
package app.main.live.data.event;

/** A live room's status changed (e.g. it ended); group names the room. */
public class RoomEvent {
    public final String group;
    public final int status;

    public RoomEvent(String group, int status) {
        this.group = group;
        this.status = status;
    }
}
