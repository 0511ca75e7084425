/*
 * The immutable answer of a room-list load. It holds the rooms to display plus the target page,
 * where a negative position means no jump.
 */
package app.main.live.room.model;

import com.mx.welvilor.module.LiveRoom;

import java.util.List;

/** The rooms to show and the page to move to (negative: stay on the current page). */
public class LiveRoomListResult {
    public final List<LiveRoom> rooms;
    public final int position;

    public LiveRoomListResult(List<LiveRoom> rooms, int position) {
        this.rooms = rooms;
        this.position = position;
    }
}
