/*
 * Holds the live room list for the anchor list screen, fed either from rooms handed in or from
 * LiveRoomRequest pages. load starts over and loadMore appends. Both answer through onLoadResult
 * or onLoadError, which publish a fresh copy of the rooms to roomList and the (loading, has rooms)
 * pair to loadState. request has to be set before any load that has no cached rooms.
 */
package app.main.live.room;

import android.app.Application;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.mx.dalsano.module.LiveRoomList;
import com.mx.dalsano.module.LiveRoomParams;
import com.mx.welvilor.module.LiveRoom;

import java.util.ArrayList;
import java.util.List;

import app.main.live.room.model.LiveRoomListResult;
import app.module.live.data.callback.LoadCallback;
import app.module.live.source.room.LiveRoomRequest;

/**
 * The rooms of the live list: the rooms handed over, else the first page of [request], and the next
 * pages on loadMore. loadState is (loading, has rooms).
 */
public class AnchorListViewModel extends AndroidViewModel implements LoadCallback {
    public final MutableLiveData<LiveRoomListResult> roomList = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, Boolean>> loadState = new MutableLiveData<>();
    public LiveRoomRequest request;
    private final List<LiveRoom> rooms = new ArrayList<>();
    /**
     * Index of the room to show first, taken from the params; it is sent with a first page, and
     * later pages send -1 in its place.
     */
    private int position;
    /**
     * Set while a request is out; loadMore ignores calls until a result or an error clears it.
     */
    private boolean loading;

    public AnchorListViewModel(@NonNull Application application) {
        super(application);
    }

    public void load(LiveRoomParams params, List cached) {
        position = params.getPosition();
        // Handed-over rooms replace the list and are published at once, with no request made; the
        // cast expects them to be LiveRoom items.
        if (cached != null && !cached.isEmpty()) {
            rooms.clear();
            rooms.addAll((List<LiveRoom>) cached);
            roomList.setValue(new LiveRoomListResult(new ArrayList<>(rooms), position));
            loadState.setValue(new Pair<>(false, true));
            return;
        }
        loading = true;
        loadState.setValue(new Pair<>(true, false));
        // Asks for a first page; its result clears the old rooms before adding the new ones.
        request.load(false, this);
    }

    public void loadMore() {
        if (loading || request == null || !request.hasMore()) {
            return;
        }
        loading = true;
        request.load(true, this);
    }

    @Override
    public void onLoadResult(Object data, boolean isMore) {
        loading = false;
        List<LiveRoom> page = ((LiveRoomList) data).getLiveRoomList();
        if (!isMore) {
            rooms.clear();
        }
        if (page != null) {
            rooms.addAll(page);
        }
        // A copy is published, so observers do not see later changes to rooms: 10 rooms followed
        // by a page of 5 publish 15 rooms with position -1.
        roomList.setValue(new LiveRoomListResult(new ArrayList<>(rooms), isMore ? -1 : position));
        loadState.setValue(new Pair<>(false, !rooms.isEmpty()));
    }

    @Override
    public void onLoadError(int reason, String msg, boolean isMore) {
        loading = false;
        // An error keeps the current rooms, so has-rooms stays true if any were loaded earlier.
        loadState.setValue(new Pair<>(false, !rooms.isEmpty()));
    }
}
