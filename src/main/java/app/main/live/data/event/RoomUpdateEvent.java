/*
 * Immutable value holding one refreshed LiveRoom; the constructor stores the reference exactly as
 * it is passed in.
 */
package app.main.live.data.event;

import com.mx.welvilor.module.LiveRoom;

/** Fresh data of a live room; it replaces the listed room of the same group. */
public class RoomUpdateEvent {
    public final LiveRoom data;

    public RoomUpdateEvent(LiveRoom data) {
        this.data = data;
    }
}
