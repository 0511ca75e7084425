/*
 * Shows combined search results: a block of matching publishers, a show-more row, and then the
 * matching videos, all in one list that plays videos inline. A search result first passes through
 * applySearchBean, which stores the paging token, flow flag, section ids and the shared query id.
 * onDataLoaded then either rebuilds the list or appends more videos. The same rows are kept in
 * adapter.items, in the adapterItems copy and in the per-section lists videoFeeds and publishers,
 * with headerCount mapping adapter positions to video indexes. Like, share, comment, follow and
 * live-status changes edit those items in place and refresh single rows, while visibility and
 * lifecycle callbacks pause, resume or stop the play controller.
 */
package com.mx.welvilor.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.mx.quavefen.ugckit.utils.ValueCallback
import com.mx.welvilor.App
import com.mx.welvilor.action.ActionDialogFragment
import com.mx.welvilor.action.DetailActionListener
import com.mx.welvilor.action.FeedActionData
import com.mx.welvilor.activity.DetailActivity
import com.mx.welvilor.activity.PublisherActivity
import com.mx.welvilor.binder.FeedBinder
import com.mx.welvilor.binder.PublisherBinder
import com.mx.welvilor.binder.TrackBinder
import com.mx.welvilor.callback.ActionTracker
import com.mx.welvilor.diff.FeedDiffCallback
import com.mx.welvilor.detail.DetailParams
import com.mx.welvilor.dp.DpTracker
import com.mx.welvilor.event.FollowEvent
import com.mx.welvilor.event.ItemUpdateEvent
import com.mx.welvilor.fcm.FcmHelper
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.listener.PublisherClickListener
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.module.SearchGeneralBean
import com.mx.welvilor.module.SearchTrackInfo
import com.mx.welvilor.module.SearchTrackItem
import com.mx.welvilor.module.SearchUsersBean
import com.mx.welvilor.module.SearchVideosBean
import com.mx.welvilor.module.UpdateCountBean
import com.mx.welvilor.data.ActionCountApi
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.network.LoginStateHelper
import com.mx.welvilor.network.PublisherShareHelper
import com.mx.welvilor.player.VideoPlayController
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.DialogUtils
import com.mx.welvilor.utils.EventReporter
import com.mx.welvilor.utils.NetworkUtils
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.ILoginCallback
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import live.core.api.room.entry.LiveEntryHelper
import live.sdk.core.support.event.LiveStatusEvent
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import java.util.ArrayList

class SearchGeneralFragment : BaseSearchFragment<SearchGeneralBean>() {

    /**
     * Tells the base class which type a search response is parsed into.
     */
    override fun getBeanClass(): Class<SearchGeneralBean> {
        return SearchGeneralBean::class.java
    }

    /**
     * Sections of the most recent response, replaced on every load by onDataLoaded.
     */
    private var videosBean: SearchVideosBean? = null
    private var usersBean: SearchUsersBean? = null

    /**
     * Track items for the users and videos sections, read by the same index as publishers and
     * videoFeeds.
     */
    private var usersTrackList: ArrayList<SearchTrackItem>? = null
    private var videosTrackList: ArrayList<SearchTrackItem>? = null

    /**
     * Video rows only, so an adapter position maps to this list as position minus headerCount.
     */
    private var videoFeeds: ArrayList<FeedItem> = ArrayList()
    private var publishers: ArrayList<PublisherBean> = ArrayList()
    /**
     * Copy of the adapter's list that holds the same item objects, used for bounds checks and the
     * event loops.
     */
    private var adapterItems: ArrayList<Any> = ArrayList()
    private var headerCount = 0 // items above the first video: publishers plus the show-more row
    private var playController: VideoPlayController? = null

    /**
     * Section ids sent with track reports; empty until a response supplies them.
     */
    private var usersSectionId: String = ""
    private var videosSectionId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts each new instance with an empty video list.
        videoFeeds = ArrayList()
    }

    /**
     * Copies paging and tracking state out of a response, turning any null field into an empty
     * string. The shared query id is only written while it is still empty, so the first id seen is
     * kept and the videos section wins over the users section. When both sections carry a flow
     * flag, the users value is set second and replaces the videos value.
     */
    override fun applySearchBean(searchBean: SearchGeneralBean?) {
        if (searchBean != null) {
            val videosBean = searchBean.videosBean
            if (videosBean != null) {
                setNextToken(videosBean.next ?: "")
                setFlowFlag(videosBean.flowFlag ?: "")
                videosSectionId = videosBean.sectionId ?: ""
                if (BaseSearchFragment.queryId.isEmpty()) {
                    BaseSearchFragment.queryId = videosBean.queryId ?: ""
                }
            }

            val usersBean = searchBean.usersBean
            if (usersBean != null) {
                if (BaseSearchFragment.queryId.isEmpty()) {
                    BaseSearchFragment.queryId = usersBean.queryId ?: ""
                }
                setFlowFlag(usersBean.flowFlag ?: "")
                // The users section id is kept from the first response, while the videos section
                // id is replaced on every call.
                if (usersSectionId.isEmpty()) {
                    usersSectionId = usersBean.sectionId ?: ""
                }
            }
        }
    }

    override fun reportPageShow() {
        EventReporter.reportSearchPageShow(getKeyword(), BaseSearchFragment.queryId, getQueryFrom())
    }

    /**
     * Builds the list on a new search or appends videos on load more. Load more only adds video
     * feeds and their track items and uses a diff to animate the new rows. A new search clears
     * every list and lays out publishers, one show-more row and then videos. Playback resumes at
     * the end of both paths.
     */
    override fun onDataLoaded(isLoadMore: Boolean, searchBean: SearchGeneralBean) {
        videosBean = searchBean.videosBean
        usersBean = searchBean.usersBean

        var data: MutableList<Any> = ArrayList()
        // A reference to the rows the adapter shows now, which the diff below compares against.
        val oldData = adapter?.items

        // A load-more page with no video feeds leaves data empty, so the adapter and every list
        // stay as they were.
        if (isLoadMore) {
            if (videosBean != null && !(videosBean!!.feeds.isNullOrEmpty())) {
                videosBean!!.trackList?.let {
                    // Appends only when a track list already exists from an earlier page.
                    videosTrackList?.addAll(it)
                }
                // This takes a copy of the adapter's list, so oldData keeps the previous rows when
                // the diff runs below.
                data = ArrayList(adapter?.items as MutableList<Any>)
                videoFeeds.addAll(videosBean!!.feeds)
                data.addAll(videosBean!!.feeds)
            }
            if (data.isNotEmpty()) {
                adapterItems = ArrayList(data)
                adapter?.items = data
                // Detects no moves, because new feeds are only appended after the existing rows.
                val result = DiffUtil.calculateDiff(FeedDiffCallback(oldData, data), false)
                result.dispatchUpdatesTo(adapter!!)
            }
        } else {
            publishers.clear()
            videoFeeds.clear()
            adapterItems.clear()
            usersTrackList?.clear()
            videosTrackList?.clear()
            headerCount = 0
            if (usersBean != null && !(usersBean!!.publisherList.isNullOrEmpty())) {
                usersTrackList = usersBean!!.trackList
                publishers.addAll(usersBean!!.publisherList)
                data.addAll(usersBean!!.publisherList)
                // The show-more row appears whenever users were found and tells its binder whether
                // more than three exist: a most count of 5 gives true, 3 gives false.
                val hasMore = usersBean!!.getMostCount() > 3
                data.add(TrackBinder.ShowMoreItem(hasMore))
                // With 3 publishers, headerCount becomes 4 (3 rows plus the show-more row), so the
                // first video is at adapter position 4.
                headerCount = data.size
            }
            if (videosBean != null && !(videosBean!!.feeds.isNullOrEmpty())) {
                videosTrackList = videosBean!!.trackList
                videoFeeds.addAll(videosBean!!.feeds)
                data.addAll(videosBean!!.feeds)
            }
            if (data.isNotEmpty()) {
                adapterItems = ArrayList(data)
                adapter?.items = data
                adapter?.notifyDataSetChanged()
                // A new search always starts at the top of the list.
                view!!.findViewById<MxRecyclerView>(R.id.recycler_view).scrollToPosition(0)
            }
        }
        playController?.resume()
    }

    /**
     * A response counts as empty when it is null, when both sections are null, when one section is
     * null and the other has no items, or when both have no items. A missing list counts as empty.
     * A result with users but no videos, or with videos but no users, is not empty.
     */
    override fun isEmptyResult(searchBean: SearchGeneralBean?): Boolean {
        if (searchBean == null) {
            return true
        }
        if (searchBean.videosBean == null && searchBean.usersBean == null) {
            return true
        }
        if (searchBean.videosBean?.let { it.feeds.isNullOrEmpty() } ?: false && searchBean.usersBean == null) {
            return true
        }
        if (searchBean.usersBean?.let { it.publisherList.isNullOrEmpty() } ?: false && searchBean.videosBean == null) {
            return true
        }
        if (searchBean.videosBean?.let { it.feeds.isNullOrEmpty() } ?: false &&
            searchBean.usersBean?.let { it.publisherList.isNullOrEmpty() } ?: false
        ) {
            return true
        }
        return false
    }

    /**
     * Registers a binder for each row type: publishers, the show-more row and video feeds. The
     * feed binder needs playController, so initRecyclerView must have run first, or the non-null
     * assertion throws.
     */
    override fun initAdapter(adapter: MultiTypeAdapter?) {
        adapter?.register(PublisherBean::class.java, PublisherBinder(activity, object : PublisherClickListener {
            override fun onFollowClick(bean: PublisherBean, pos: Int) {
                PublisherShareHelper.follow(activity, childFragmentManager, 18,
                    null, bean, fromStack(), null)
                reportClickUserTrack(pos)
            }

            override fun onPublisherClick(bean: PublisherBean, pos: Int) {
                if (ActivityUtils.isAlive(activity)) {
                    PublisherActivity.start(activity!!, bean.id, bean.avatar, bean.name, fromStack())
                }
                reportClickUserTrack(pos)
            }

            override fun onLiveClick(bean: PublisherBean) {
                if (ActivityUtils.isAlive(activity)) {
                    if (bean.isInLive()) {
                        LiveEntryHelper.getInstance().openLive(context!!, bean, "search")
                    }
                }
            }

            // Publishers sit at adapter positions 0 to n-1, so the adapter position is used
            // directly as the index into usersTrackList. Out-of-range positions are ignored.
            private fun reportClickUserTrack(position: Int) {
                if (usersTrackList.isNullOrEmpty()) {
                    return
                }
                usersTrackList?.let {
                    if (position >= 0 && position < it.size) {
                        val trackItem = it[position]
                        EventReporter.reportTrackItemClick(getKeyword(), getRequestId(), BaseSearchFragment.queryId,
                            getQueryFrom(), "all", "search", usersSectionId, trackItem)
                    }
                }
            }
        }))

        // The show-more row only posts an event, which another search screen handles.
        adapter?.register(TrackBinder.ShowMoreItem::class.java, TrackBinder { SearchResultFragment.ShowMoreUsersEvent().post() })
        adapter?.register(FeedItem::class.java, FeedBinder(
            { feedItem: FeedItem, pos: Int ->
                val publisher = feedItem.publisher
                if (publisher.isInLive()) {
                    LiveEntryHelper.getInstance().openLive(context!!, publisher, "search")
                } else {
                    PublisherActivity.start(activity!!, publisher.id, publisher.avatar, publisher.name, fromStack())
                }
                // The tracking report converts the adapter position into a video index first.
                reportVideoTrack(toVideoIndex(pos))
            },
            { pos: Int ->
                openDetail(toVideoIndex(pos))
            },
            { type: String, feedItem: FeedItem, pos: Int ->
                dispatchAction(type, feedItem, pos)
            },
            playController!!
        ))
    }

    /**
     * Takes a video index, not an adapter position. Out-of-range indexes and an empty track list
     * send nothing.
     */
    private fun reportVideoTrack(finalIndex: Int) {
        if (videosTrackList.isNullOrEmpty()) {
            return
        }
        videosTrackList?.let {
            if (finalIndex >= 0 && finalIndex < it.size) {
                val trackItem = it[finalIndex]
                EventReporter.reportTrackItemClick(getKeyword(), getRequestId(), BaseSearchFragment.queryId,
                    getQueryFrom(), "all", "search", getSectionId(), trackItem)
            }
        }
    }

    /**
     * Converts an adapter position to an index in videoFeeds and videosTrackList. With headerCount
     * 4, position 6 becomes 2. Header rows give negative results.
     */
    private fun toVideoIndex(index: Int): Int {
        return index - headerCount
    }

    /**
     * Any type other than comment, share or like is ignored.
     */
    private fun dispatchAction(type: String, feedItem: FeedItem, pos: Int) {
        when (type) {
            "comment" -> showCommentDialog(feedItem, pos)
            "share" -> showActionDialog(feedItem, pos)
            "like" -> likeWithLogin(feedItem, pos)
        }

    }

    private fun showActionDialog(feedItem: FeedItem, pos: Int) {
        val actionData = FeedActionData(feedItem)
        // Shares made from this dialog come back through actionTracker, which adds one to the
        // share count.
        val actionListener = DetailActionListener(feedItem, pos, 18, actionTracker)
        val dialog = ActionDialogFragment.newInstance(actionData, actionListener, fromStack())
        DialogUtils.showDialog(childFragmentManager, dialog, "actionDialog")
    }

    private fun showCommentDialog(feedItem: FeedItem, pos: Int) {
        if (feedItem.publisher == null) return
        EventReporter.reportCommentClick(feedItem, 18, fromStack())
        val dialog = CommentListDialogFragment.newInstance(feedItem, 18)
        // The value from the dialog is added to the current comment count, not assigned, and is
        // not sent to the server because isUpdateApi is false.
        dialog.setCountCallback(ValueCallback<Long> { data ->
            val commentCount = data.toInt()
            runUpdateCount("comment", commentCount, pos, false)
        })
        dialog.show(childFragmentManager, "comment")
    }

    override fun initRecyclerView(rv: MxRecyclerView) {
        rv.setLayoutManager(LinearLayoutManager(context))
        // The play controller needs the recycler view, so it is created here rather than in
        // onCreate.
        playController = VideoPlayController(WeakReference(activity), this, rv, fromStack())
    }

    override fun getEmptyText(): String {
        return resources.getString(R.string.no_results_found)
    }

    /**
     * Sends both sections' track data as one JSON array, with users at index 0 and videos at index
     * 1. A missing section leaves its slot null.
     */
    override fun reportTrackInfo(searchBean: SearchGeneralBean) {
        val searchTrackInfoList = arrayOfNulls<SearchTrackInfo>(2)

        val usersTrackInfo = searchBean.usersBean
        if (usersTrackInfo != null) {
            val searchTrackInfo = SearchTrackInfo()
            searchTrackInfo.mostCount = usersTrackInfo.mostCount
            searchTrackInfo.id = usersTrackInfo.sectionId
            searchTrackInfo.items = ArrayList(usersTrackInfo.trackList)
            searchTrackInfoList[0] = searchTrackInfo
        }

        val videosTrackInfo = searchBean.videosBean
        if (videosTrackInfo != null) {
            val searchTrackInfo = SearchTrackInfo()
            searchTrackInfo.mostCount = videosTrackInfo.mostCount
            searchTrackInfo.id = videosTrackInfo.sectionId
            searchTrackInfo.items = ArrayList(videosTrackInfo.trackList)
            searchTrackInfoList[1] = searchTrackInfo
        }
        val result = Gson().toJson(searchTrackInfoList)
        EventReporter.reportSearchTrackInfo(getKeyword(), getRequestId(), BaseSearchFragment.queryId,
            getQueryFrom(), "all", "search", result)
    }

    /**
     * Reports the track item at the position the base class recorded. Positions at or after
     * headerCount are video rows: the position is moved into video-index space and capped at the
     * last track item. The base class's stored position is overwritten in the process. With
     * headerCount 4, a position of 10 and 5 video track items, 10 becomes 6 and is capped to 4.
     * Earlier positions use the users track list, capped the same way.
     */
    override fun reportCurrentTrack() {
        if (getTrackPosition() < 0) {
            return
        }
        var finalTrackItem: SearchTrackItem? = null
        if (getTrackPosition() >= headerCount) {
            if (videosTrackList.isNullOrEmpty()) {
                return
            }
            setTrackPosition(getTrackPosition() - headerCount)
            if (getTrackPosition() >= videosTrackList!!.size) {
                setTrackPosition(videosTrackList!!.size - 1)
            }
            finalTrackItem = videosTrackList!![getTrackPosition()]
            setSectionId(videosSectionId)
        } else {
            if (usersTrackList.isNullOrEmpty()) {
                return
            }
            if (getTrackPosition() >= usersTrackList!!.size) {
                setTrackPosition(usersTrackList!!.size - 1)
            }
            finalTrackItem = usersTrackList!![getTrackPosition()]
            setSectionId(usersSectionId)
        }
        if (finalTrackItem != null) {
            EventReporter.reportTrackItemShow(getKeyword(), getRequestId(), BaseSearchFragment.queryId,
                getQueryFrom(), "all", "search", getSectionId(), finalTrackItem)
        }
    }

    /**
     * finalPos is a video index and is converted to an adapter position. Out-of-range results are
     * ignored.
     */
    override fun scrollToItem(finalPos: Int) {
        val finalIndex = finalPos + headerCount
        if (adapter?.items.isNullOrEmpty()) {
            return
        }
        if (finalIndex < 0 || finalIndex >= adapter!!.items.size) {
            return
        }
        view!!.findViewById<MxRecyclerView>(R.id.recycler_view).scrollToPosition(finalIndex)
    }

    /**
     * On showing again, playback resumes only if the fragment is resumed and visible to the user.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            playController?.pause()
        } else {
            if (isResumed && userVisibleHint) {
                playController?.resume()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            playController?.resume()
        } else {
            playController?.pause()
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        super.onLoadingChanged(isLoading)
        if (!isLoading) playController?.pause()
    }

    /**
     * Only a load-more completion stops playback; a finished new search does not.
     */
    override fun onLoadCompleted(isLoadMore: Boolean) {
        super.onLoadCompleted(isLoadMore)
        if (isLoadMore) playController?.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        playController?.stop()
    }

    /**
     * The event position is only used for the bounds checks. The row to update is found by
     * matching feed ids over every adapter row, and only the first match is changed. A like copies
     * the count and liked state and uses payload 0. A share or comment copies only that count and
     * uses payload -1, as does an unknown or null action type.
     */
    override fun onItemUpdated(event: ItemUpdateEvent) {
        val finalIndex = event.position + headerCount
        if (adapter?.items.isNullOrEmpty()) {
            return
        }
        if (finalIndex < 0 || finalIndex >= adapter!!.items.size) {
            return
        }
        if (adapterItems.isNullOrEmpty() || finalIndex < 0 || finalIndex >= adapterItems.size) {
            return
        }
        for (i in 0 until adapter!!.items.size) {
            if (adapter!!.items[i] is FeedItem) {
                val feedItem = adapter!!.items[i] as FeedItem
                if (feedItem.id == event.feedItem.id) {
                    var type = -1
                    event.actionType?.let {
                        when (it) {
                            "like" -> {
                                type = 0
                                feedItem.likeCount = event.feedItem.likeCount
                                feedItem.liked = event.feedItem.liked
                            }
                            "share" -> {
                                feedItem.wShareCount = event.feedItem.wShareCount
                            }
                            "comment" -> {
                                feedItem.commentCount = event.feedItem.commentCount
                            }
                        }
                    }
                    adapterItems[i] = feedItem
                    // A FeedItem is only ever found at or after headerCount, so the video index
                    // here is never negative.
                    videoFeeds[toVideoIndex(i)] = feedItem
                    adapter?.notifyItemChanged(i, type)
                    return
                }
            }
        }
    }

    /**
     * Handles callbacks from the share dialog: a share adds one to the count and is sent to the
     * server, while a download changes nothing.
     */
    private val actionTracker = object : ActionTracker {
        override fun onShared(position: Int) {
            runUpdateCount("share", 1, position, true)
        }

        override fun onDownloaded(position: Int) {
        }
    }

    /**
     * Needs a network connection, or it shows a toast and changes nothing. The delta is -1 if the
     * item is already liked and +1 otherwise, and runUpdateCount also flips the liked flag.
     */
    private fun toggleLike(feedItem: FeedItem, pos: Int) {
        if (!NetworkUtils.isConnected(context)) {
            Toast.makeText(App.getAppContext(), R.string.no_internet, Toast.LENGTH_SHORT).show()
            return
        }
        runUpdateCount("like", if (feedItem.liked) -1 else 1, pos, true)
        if (feedItem.liked) {
            EventReporter.reportLike(feedItem, 18, pos, fromStack())
        } else {
            EventReporter.reportUnlike(feedItem, 18, pos, "action", fromStack())
        }
    }

    /**
     * Changes a count on the feed at adapter position pos, refreshes that row with a payload (0
     * for like, 1 for share, 4 for comment, -1 otherwise) and can send the change to the server.
     * Positions out of range or on a non-feed row do nothing. The comment count never drops below
     * zero: a count of 1 with a delta of -3 ends at 0.
     */
    private fun runUpdateCount(
        type: String, data: Int, pos: Int, isUpdateApi: Boolean
    ) {
        if (adapter?.items.isNullOrEmpty()) {
            return
        }
        if (pos < 0 || pos >= adapter!!.items.size) {
            return
        }
        if (adapterItems.isNullOrEmpty() || pos < 0 || pos >= adapterItems.size) {
            return
        }
        if (adapter!!.items[pos] !is FeedItem) {
            return
        }
        val feedItem = adapter!!.items[pos] as FeedItem
        var actionType = -1
        when (type) {
            "like" -> {
                actionType = 0
                feedItem.likeCount = feedItem.likeCount + data
                feedItem.liked = !feedItem.liked
            }
            "share" -> {
                actionType = 1
                feedItem.wShareCount = feedItem.wShareCount + data
            }
            "comment" -> {
                actionType = 4
                feedItem.commentCount = feedItem.commentCount + data
                if (feedItem.commentCount < 0L) {
                    feedItem.commentCount = 0L
                }
            }
        }
        adapterItems[pos] = feedItem
        // pos is known to be a feed row here, so its video index is not negative.
        videoFeeds[toVideoIndex(pos)] = feedItem
        adapter?.notifyItemChanged(pos, actionType)
        if (isUpdateApi) ActionCountApi.updateCount(feedItem.id, type, data, object : ApiCallback<UpdateCountBean>() {
            override fun onSucceed(updateCountBean: UpdateCountBean?) {
                super.onSucceed(updateCountBean)
                // Like-success reports are sent only for a like (+1), never for an unlike (-1).
                if (TextUtils.equals(type, "like") && data == 1) {
                    EventReporter.reportLikeSuccess(feedItem, 18, pos, fromStack())
                    FcmHelper.getInstance().recordLike(18, feedItem)
                    DpTracker.trackLike(feedItem, 18)
                } else if (TextUtils.equals(type, "share")) {
                    DpTracker.trackShare(feedItem, 18)
                }
            }
        })
    }

    override fun getPageId(): String {
        return "18003"
    }

    /**
     * Marks a publisher as no longer live. The publisher section is searched over the first
     * publishers.size adapter rows and stops at the first match. Every video row from that
     * publisher is also updated and fully rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: LiveStatusEvent) {
        val uid = event.publisherId
        if (TextUtils.isEmpty(uid)) return
        if (!ActivityUtils.isAlive(activity)) {
            return
        }
        if (!adapterItems.isNullOrEmpty() && !publishers.isNullOrEmpty()) {
            for (i in 0 until publishers.size) {
                val item = adapterItems[i]
                if (item is PublisherBean) {
                    if (TextUtils.equals(item.id, uid)) {
                        publishers[i].inlive = 0
                        item.inlive = 0
                        adapter?.notifyItemChanged(i, false)
                        break
                    }
                }
            }
            // With no video rows after the header, there is nothing left to update.
            if (headerCount >= adapterItems.size) {
                return
            }
            for (i in headerCount until adapterItems.size) {
                val feedItem = adapterItems[i]
                if (feedItem is FeedItem) {
                    if (TextUtils.equals(feedItem.publisher.id, uid)) {
                        feedItem.publisher.inlive = 0
                        videoFeeds[toVideoIndex(i)].publisher.inlive = 0
                        adapter?.notifyItemChanged(i)
                    }
                }
            }
        }
    }

    /**
     * Copies a new follow state onto the matching publisher row, which is refreshed, and onto
     * every video row from that publisher. Those video rows are changed in memory only; no notify
     * call is made for them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(followEvent: FollowEvent) {
        if (followEvent.publisher == null) return
        if (!ActivityUtils.isAlive(activity)) {
            return
        }
        if (!adapterItems.isNullOrEmpty() && !publishers.isNullOrEmpty()) {
            for (i in 0 until publishers.size) {
                val item = adapterItems[i]
                if (item is PublisherBean) {
                    if (TextUtils.equals(item.id, followEvent.publisher.id)) {
                        publishers[i].followState = followEvent.publisher.followState
                        item.followState = followEvent.publisher.followState
                        adapter?.notifyItemChanged(i, false)
                        break
                    }
                }
            }
            if (headerCount >= adapterItems.size) {
                return
            }
            for (i in headerCount until adapterItems.size) {
                val feedItem = adapterItems[i]
                if (feedItem is FeedItem) {
                    if (TextUtils.equals(feedItem.publisher.id, followEvent.publisher.id)) {
                        feedItem.publisher.followState = followEvent.publisher.followState
                        videoFeeds[toVideoIndex(i)].publisher.followState = followEvent.publisher.followState
                    }
                }
            }
        }
    }

    private fun likeWithLogin(feedItem: FeedItem, pos: Int) {
        // A user counts as logged in if either check passes. Otherwise the like is held until the
        // login dialog reports success, and failure or cancel drop it.
        if (!UserManager.isLogin() && !LoginStateHelper.isLoggedIn()) {
            val loginFragment = LoginDialogFragment.newInstance(18, "likeClick", fromStack())
            loginFragment.show(childFragmentManager, "login")
            loginFragment.setLoginCallback(object : ILoginCallback {
                override fun onSucceed(userInfo: UserInfo?) {
                    toggleLike(feedItem, pos)
                }

                override fun onPrepareRequest(): Boolean {
                    return false
                }

                override fun onFailed() {
                }

                override fun onCancelled() {
                }
            })
            return
        }
        toggleLike(feedItem, pos)
    }

    /**
     * pos is a video index. The detail screen gets a copy of the video list, along with the
     * search's paging token, keyword, query id and flow flag. An out-of-range index opens nothing
     * but is still passed to reportVideoTrack, which ignores it.
     */
    private fun openDetail(pos: Int) {
        if (videoFeeds.isNullOrEmpty()) {
            return
        }
        val list = ArrayList(videoFeeds)
        if (pos >= 0 && pos < list.size) {
            val feed = list[pos]
            if (feed == null) return
            EventReporter.reportVideoClick(feed, pos, 18, fromStack())
            val builder = DetailParams.newBuilder()
            builder.position(pos)
            builder.nextToken(getNextToken())
            builder.keyword(getKeyword())
            builder.queryId(BaseSearchFragment.queryId)
            builder.flowFlag(getFlowFlag())
            builder.fromType(18)
            val params = builder.build()
            DetailActivity.start(activity, list, params, Intent.FLAG_ACTIVITY_SINGLE_TOP, fromStack())
        }
        reportVideoTrack(pos)
    }

    companion object {
        /**
         * Stores the keyword, query source and navigation stack in the arguments under fixed keys,
         * so the base class can read them after the fragment is recreated.
         */
        fun newInstance(
            keyWords: String?,
            queryFrom: String,
            fromStack: FromStack?
        ): SearchGeneralFragment {
            val args = Bundle()
            args.putString("key_words", keyWords)
            args.putString("query_from", queryFrom)
            FromStack.putToBundle(args, fromStack)
            val fragment = SearchGeneralFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
