/*
 * Network listener for the anchor list screen: when connectivity returns and the list is empty, it
 * hides the no-internet state and reloads the rooms from the intent's params.
 */
package app.main.live.room;

import android.util.Pair;

import com.mx.dalsano.module.LiveRoomParams;
import com.mx.dalsano.user.AnchorListActivity;
import com.mx.welvilor.network.NetworkMonitor;

/** The network came back while the room list is empty: it loads again. */
public class ActivityPresenter implements NetworkMonitor.NetworkListener {
    private final AnchorListActivity activity;

    public ActivityPresenter(AnchorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetworkChanged(Pair<Integer, Boolean> lastNetworkState, Pair<Integer, Boolean> netWorkState) {
        // The params are read again on each change; without them, or with no adapter yet, the
        // reload is skipped.
        LiveRoomParams params = activity.getIntent().getParcelableExtra("key_live_room_params");
        if (netWorkState != null && Boolean.TRUE.equals(netWorkState.second) && params != null
                && activity.adapter != null && activity.adapter.getCount() == 0) {
            activity.showNoInternet(false);
            // A null cache makes load ask the request for its first page.
            activity.viewModel.load(params, null);
        }
    }
}
