/*
 * Reuses AudienceFragment unchanged apart from one public flag, hasMultipleRooms.
 */
package app.main.live.room;

/**
 * The page of one live room in the room list: the audience's view of the room it is handed
 * (key_live_room), entered while the page is the current one.
 */
public class LiveRoomFragment extends AudienceFragment {
    public boolean hasMultipleRooms;
}
