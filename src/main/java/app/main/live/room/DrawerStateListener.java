/*
 * When the more-streams drawer opens, the drawer layout is registered on the event bus, its
 * network monitor is started, and its first page is loaded if the list is empty.
 */
package app.main.live.room;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.mx.dalsano.user.AnchorListActivity;
import com.mx.dalsano.user.MoreStreamsLayout;
import com.mx.welvilor.network.NetworkMonitor;

import org.greenrobot.eventbus.EventBus;

/**
 * The more-streams drawer opened: it joins the event bus and watches the network (both released by
 * the activity on back and destroy), and loads its first page while it has none.
 */
public class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    private final AnchorListActivity activity;

    public DrawerStateListener(AnchorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        MoreStreamsLayout moreStreams = activity.moreStreams;
        // The check avoids registering twice, which EventBus refuses, on each reopening.
        if (!EventBus.getDefault().isRegistered(moreStreams)) {
            EventBus.getDefault().register(moreStreams);
        }
        // The monitor is created once and reused, while register runs on every opening.
        if (moreStreams.tracker == null) {
            moreStreams.tracker = new NetworkMonitor(activity, moreStreams.getEventListener());
        }
        moreStreams.tracker.register();
        // A list kept from an earlier opening is not loaded again.
        if (moreStreams.isListEmpty()) {
            moreStreams.loadData(false);
        }
    }
}
