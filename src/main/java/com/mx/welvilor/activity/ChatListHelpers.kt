/*
 * Callbacks and tasks behind ChatListActivity's friend list. FriendLoadCallback fills the
 * activity's friendList and cursor from the first page, and counts down loadLatch on success or
 * failure. FollowingLoadTask waits on that latch off the main thread and then builds allDatas on
 * the main thread. The latch must exist before both run, or the wait is skipped.
 * RecyclerActionListener asks for further pages, and NetworkRetryListener loads again once the
 * network returns.
 */
package com.mx.welvilor.activity

import android.os.Handler
import android.os.Looper
import android.util.Pair
import app.base.core.common.HashTagResponseCallback
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.model.FollowListBean
import com.mx.welvilor.module.PublisherWrapper
import com.mx.welvilor.network.NetworkMonitor
import com.mx.welvilor.utils.ActivityUtils
import com.next.innovation.takatak.R

/** First page of the friends: kept for the first render; its cursor pages on through the friends. */
class FriendLoadCallback(private val activity: ChatListActivity) : HashTagResponseCallback {
    override fun onSucceed(result: Any?) {
        (result as FollowListBean?)?.let { bean ->
            activity.nextCursor = bean.next ?: ""
            activity.requestType = "friend"
            // Each followed user is marked friendState 1 before wrapping. A null list adds
            // nothing.
            bean.followList?.let { list -> activity.friendList.addAll(list.map { PublisherWrapper.wrap(it.apply { friendState = 1 }) }) }
        }
        activity.loadLatch?.countDown()
    }

    override fun onFailed(code: Int, message: String?) {
        // Failure still counts down, so the waiting task is released and shows the empty or
        // no-network state for an empty friendList.
        activity.loadLatch?.countDown()
    }
}

/**
 * Waits off the main thread for the first friends page, then shows it under "Friends" with the user
 * first; the following list comes on the next page. With no friends, the no-network or empty state.
 */
class FollowingLoadTask(private val activity: ChatListActivity) : Runnable {
    override fun run() {
        activity.loadLatch?.await()
        // The view work is posted to the main looper because run() blocks on a background thread
        // until the latch opens.
        Handler(Looper.getMainLooper()).post {
            // isLoading is cleared before the liveness check, so it is reset even when the screen
            // is already gone.
            activity.isLoading = false
            if (!ActivityUtils.isAlive(activity)) return@post
            if (activity.friendList.isEmpty()) {
                activity.updateNoNetworkView()
                return@post
            }
            activity.allDatas.add("Friends")
            PublisherWrapper.makeMySelf()?.let { activity.allDatas.add(it) }
            activity.allDatas.addAll(activity.friendList)
            activity.syncAllCheckStates()
            activity.adapter.notifyDataSetChanged()
            val list = activity.findCachedView(R.id.send_recycler_view) as MxRecyclerView
            // More is always offered here, so reaching the end calls loadData(false) for the
            // following page.
            list.setHasMore(true)
            list.showLoadMoreState(true)
            activity.showOnlyView(list)
        }
    }
}

/** The list's end was reached: the next page. */
class RecyclerActionListener(private val activity: ChatListActivity) : MxRecyclerView.RefreshActionListener {
    override fun onRefresh() {}

    override fun onLoadMore() {
        activity.loadData(false)
    }
}

/** Started from "turn on internet": once the network is back, stops watching and loads again. */
class NetworkRetryListener(private val activity: ChatListActivity) : NetworkMonitor.NetworkListener {
    override fun onNetworkChanged(lastNetworkState: Pair<Int, Boolean>?, netWorkState: Pair<Int, Boolean>?) {
        if (netWorkState?.second == true) {
            activity.requestHelper?.unregister()
            activity.retry()
        }
    }
}
