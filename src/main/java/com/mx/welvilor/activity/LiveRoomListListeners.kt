/*
 * Small listeners that forward LiveRoomListActivity's events into its own methods. Scrolling to
 * rest calls checkExposure(true), and the task run after a fresh load calls checkExposure(false).
 * Refresh and load-more both call loadData, with a flag that tells a next page from a first one. A
 * room click opens AudienceActivity with the source "liveList" and the activity's from stack.
 */
package com.mx.welvilor.activity

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.module.live.user.LiveRoomItemBinder
import com.mx.dalsano.user.AudienceActivity
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.LiveRoom

/** The live rooms list's back arrow. */
class BackClickListener(private val activity: LiveRoomListActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.finish()
}

/** A room of the list opens the audience screen on its anchor. */
class LiveRoomClickCallback(private val activity: LiveRoomListActivity) : LiveRoomItemBinder.OnRoomClickListener {
    override fun onRoomClicked(room: LiveRoom) {
        // A room without a publisher is ignored, since the audience screen is built from that
        // publisher.
        room.publisherBean ?: return
        activity.startActivity(AudienceActivity.createIntent(activity, room.publisherBean, "liveList", activity.fromStack()))
    }
}

/** Pull to refresh loads the first page again; the list's end loads the next. */
class ActionListener(private val activity: LiveRoomListActivity) : MxRecyclerView.RefreshActionListener {
    override fun onRefresh() = activity.loadData(false)

    override fun onLoadMore() = activity.loadData(true)
}

/** When the list comes to rest, the rooms that came into view are reported. */
class ScrollListener(private val activity: LiveRoomListActivity) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Only the idle state reports, so a fling counts once when it stops rather than on every
        // frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) activity.checkExposure(true)
    }
}

/** After a fresh load, the rooms in view are reported. */
class ScrollToTopTask(private val activity: LiveRoomListActivity) : Runnable {
    override fun run() = activity.checkExposure(false)
}

/** The no-internet layout's button opens the system's network settings. */
class TurnOnInternetListener(private val activity: LiveRoomListActivity) : View.OnClickListener {
    /**
     * Opens the wireless settings as a new screen over the list.
     */
    override fun onClick(v: View?) = activity.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
}
