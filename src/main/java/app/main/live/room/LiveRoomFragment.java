package app.main.live.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.welvilor.module.LiveRoom;
import com.mx.welvilor.module.PublisherBean;
import com.next.innovation.takatak.R;

/**
 * The page of one live room in the room list: the anchor's name and the room's title. Playing the
 * room's stream needs the live engine, which is not in this copy.
 */
public class LiveRoomFragment extends LiveRoomInfo {
    public boolean hasMultipleRooms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PublisherBean anchor = requireArguments().getParcelable("key_anchor");
        publisherInfo = new RoomPublisherInfo(anchor == null ? null : anchor.id,
                requireArguments().getInt("key_position"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_room, container, false);
        LiveRoom room = requireArguments().getParcelable("key_live_room");
        PublisherBean anchor = requireArguments().getParcelable("key_anchor");
        ((TextView) view.findViewById(R.id.tv_anchor_name)).setText(anchor == null ? null : anchor.name);
        ((TextView) view.findViewById(R.id.tv_live_title)).setText(room == null ? null : room.getTitle());
        return view;
    }
}
