/*
 * Run when a room is tapped in the more-streams drawer: the drawer closes and the main list takes
 * over the drawer's rooms and its paging.
 */
package app.main.live.room;

import android.view.Gravity;

import com.mx.dalsano.module.LiveRoomParams;
import com.mx.dalsano.user.AnchorListActivity;
import com.mx.welvilor.module.LiveRoom;

import java.util.ArrayList;

import app.module.live.source.room.LiveRoomRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** A room tapped in the more-streams drawer: the list shows the drawer's rooms from that room on. */
public class ListCallback implements Function2<ArrayList<LiveRoom>, LiveRoomParams, Unit> {
    private final AnchorListActivity activity;

    public ListCallback(AnchorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(ArrayList<LiveRoom> rooms, LiveRoomParams params) {
        activity.drawerLayout.closeDrawer(Gravity.END);
        // A fresh request built from the params' from-type and next cursor makes later loadMore
        // calls continue from that cursor; load then shows the handed rooms at once, without a
        // request.
        activity.viewModel.request = new LiveRoomRequest(params.getFromType(), params.getNext());
        activity.viewModel.load(params, rooms);
        return Unit.INSTANCE;
    }
}
