/*
 * Base class for a live-room page fragment, tagged with its anchor and its position.
 */
package app.main.live.room;

import androidx.fragment.app.Fragment;

/** A page of one live room; publisherInfo names the anchor and position it was made for. */
public abstract class LiveRoomInfo extends Fragment {
    public RoomPublisherInfo publisherInfo;
}
