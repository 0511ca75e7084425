/*
 * Shows video search results as a two-column grid and keeps them in step with activity elsewhere
 * in the app. Responses reach onDataLoaded, which either replaces or appends the feeds and track
 * records, refreshes the adapter through a DiffUtil pass and copies the list into feedItems. Taps
 * from FeedItemBinder open the publisher page or DetailActivity and send click reports. Like,
 * comment and share updates and follow events change matching items in place and notify the
 * adapter. feedItems, the adapter list and trackItems are all read by the same position index.
 */
package com.mx.welvilor.fragment

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.next.innovation.takatak.R.id as ViewIds
import com.mx.welvilor.activity.DetailActivity
import com.mx.welvilor.activity.PublisherActivity
import com.mx.welvilor.binder.FeedItemBinder
import com.mx.welvilor.detail.DetailParams
import com.mx.welvilor.diff.FeedDiffCallback
import com.mx.welvilor.event.FollowEvent
import com.mx.welvilor.event.ItemUpdateEvent
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.module.SearchTrackInfo
import com.mx.welvilor.module.SearchTrackItem
import com.mx.welvilor.module.SearchVideosBean
import com.mx.welvilor.utils.EventReporter
import com.mx.welvilor.view.SpaceItemDecoration
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchVideosFragment : BaseSearchFragment<SearchVideosBean>() {

    /**
     * Copy of the list on screen, rebuilt on every load. openItemDetail passes it to
     * DetailActivity, and onItemChanged writes into it by adapter index.
     */
    private var feedItems: ArrayList<FeedItem>?=null
    private var feedData: MutableList<FeedItem>? = null
    /**
     * Tracking records from the responses. A fresh load replaces them and a load-more appends to
     * them. They are looked up by the feed position, so reports go out only while that position
     * fits this list.
     */
    private var trackItems: ArrayList<SearchTrackItem>? = null
    companion object {
        /**
         * Packs the keywords, the query source and the FromStack into the fragment arguments
         * before it is attached.
         */
        fun newInstance(
            keyWords: String?,
            queryFrom: String,
            fromStack: FromStack?
        ): SearchVideosFragment {
            val fragment = SearchVideosFragment()
            val args = Bundle()
            args.putString("key_words", keyWords)
            args.putString("query_from", queryFrom)
            FromStack.putToBundle(args, fromStack)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starting with an empty list means openItemDetail returns early until data has loaded.
        feedItems= ArrayList()

    }
    private fun openItemDetail(position: Int) {
        if (feedItems.isNullOrEmpty()) {
            return
        }
        // This copy is used only for the bounds check and the lookup. DetailActivity receives
        // feedItems itself.
        val newList = ArrayList(feedItems!!)
        if (position in 0 until newList.size) {
            val feedItem = newList[position] ?: return
            EventReporter.reportFeedClicked(
                feedItem,
                position,
                15,
                fromStack
            )

            val builder = DetailParams.newBuilder()
            builder.setPosition(position)
            builder.setTabPosition(tabPosition())
            builder.setSource(pageSource())
            builder.setTraceId(tracker.traceId())
            builder.setPageFrom(pageFrom())
            builder.setCardType(15)
            DetailActivity.start(
                activity,feedItems,
                builder.build(),
                Intent.FLAG_ACTIVITY_SINGLE_TOP,
                fromStack
            )
        }
        // The track click is checked apart from the detail launch. With 10 feeds and 4 track
        // records, tapping position 6 opens the detail screen but sends no track click.
        trackItems?.let {
            if (it.isNotEmpty() && position>=0 && position<it.size){
                EventReporter.reportTrackClicked(
                    pageSource(),
                    queryFrom(),
                    tracker.traceId(),
                    searchId(),
                    "videos",
                    "search",
                    keyWords(),
                    trackItems!![position]
                )
            }
        }
    }

    /**
     * Runs on the main thread because updatePublisherFollow changes adapter items and notifies the
     * view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: FollowEvent) {
        val bean = event.publisher
        bean?.let {
            updatePublisherFollow(it)
        }
    }

    override fun reportSearchResult(data: SearchVideosBean) {
        // The array has one slot. When trackList is null or empty the slot stays null, and the
        // report is still sent.
        val trackInfos: Array<SearchTrackInfo?> = arrayOfNulls(1)
        data.let {
            if (!it.trackList.isNullOrEmpty()) {
                val trackInfo = SearchTrackInfo()
                trackInfo.mostCount = it.mostCount
                trackInfo.id = it.sectionId
                trackInfo.items = ArrayList(it.trackList)
                trackInfos[0] = trackInfo
            }
        }
        EventReporter.reportSearchTracks(
            pageSource(),
            queryFrom(),
            tracker.traceId(),
            searchId(),
            "videos",
            "search",
            Gson().toJson(trackInfos)
        )
    }

    /**
     * If the last viewed position is past the end of trackItems, the list first scrolls to the
     * last track index (5 records and position 7 give scrollTo(4)). The view report is then sent
     * only if lastViewedPosition() now falls in range.
     */
    override fun reportLastViewedItem() {
        trackItems?.let {
            if (it.isNotEmpty() && lastViewedPosition() >= 0) {
                if (lastViewedPosition() >= it.size) {
                    scrollTo(it.size - 1)
                }
                if (lastViewedPosition() >= 0 && lastViewedPosition() < it.size) {
                    EventReporter.reportTrackViewed(
                        pageSource(),
                        queryFrom(),
                        tracker.traceId(),
                        searchId(),
                        "videos",
                        "search",
                        keyWords(),
                        it[lastViewedPosition()]
                    )
                }
            }
        }

    }

    override fun scrollToPosition(position: Int) {
        adapter?.items?.let {
            // Positions outside the adapter list are ignored instead of being passed to the
            // RecyclerView.
            if (it.isNotEmpty() && position >= 0 && position < it.size) {
                requireView().findViewById<MxRecyclerView>(ViewIds.recycler_view)
                    .scrollToPosition(position)
            }
        }
    }

    override fun getEmptyMessage(): String {
        return resources.getString(R.string.no_results_found)
    }

    override fun getPageId(): String {
        return "18002"
    }

    override fun getBeanClass(): Class<SearchVideosBean> {
        return SearchVideosBean::class.java
    }

    override fun setupRecyclerView(recyclerView: MxRecyclerView) {
        // The span count 2 given here must match the count given to SpaceItemDecoration so the dp2
        // spacing lines up with the columns.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.addItemDecoration(
            SpaceItemDecoration(
                context, 0,
                resources.getDimensionPixelOffset(R.dimen.dp2),
                2
            ),
        )
    }

    override fun initAdapter(adapter: MultiTypeAdapter?) {
        adapter?.let {
            // The first callback opens PublisherActivity for the publisher of its argument. The
            // second receives the adapter position and hands it to openItemDetail.
            it.register(FeedItem::class.java, FeedItemBinder( {
                val publisherBean = it.publisher
                PublisherActivity.start(activity!!,publisherBean.id
                    ,publisherBean.avatar,publisherBean.name,fromStack)
            }) { position ->
                openItemDetail(position)

            })

        }

    }

    /**
     * A result counts as empty when it is null or its feeds list is null or empty.
     */
    override fun isEmptyResult(result: SearchVideosBean?): Boolean {
        return result?.feeds.isNullOrEmpty()
    }

    override fun onDataLoaded(isLoadMore: Boolean, result: SearchVideosBean) {
        // The snapshot must be taken before any change. On load-more, feedData is the adapter's
        // own list and is appended in place, so without this copy the diff would compare the list
        // with itself and report no change.
        val oldValue = adapter?.items?.let { ArrayList(it) }
        if (isLoadMore) {
            feedData = adapter?.items as MutableList<FeedItem>?
            feedData?.addAll(result.feeds)
            result.trackList?.let {
                trackItems?.addAll(it)
            }
        } else {
            // A fresh load replaces both lists, so track positions restart together with the feed
            // positions.
            feedData = result.feeds
            trackItems = result.trackList
        }
        feedData?.let {
            feedItems = ArrayList(it)
            adapter?.items = it
            // Moves are not detected. With 20 items on screen and 10 loaded more, the diff
            // dispatches insertions at positions 20 to 29.
            DiffUtil.calculateDiff(FeedDiffCallback(oldValue, it), false).dispatchUpdatesTo(adapter!!)
        }
    }

    override fun onItemChanged(message: ItemUpdateEvent) {
        val position = message.position
        // Like updates notify with payload 0 and every other type with -1.
        var payloadType = 0
        adapter?.items?.let {
            // The position only gates the update. The item that changes is found by matching the
            // id across the whole adapter list, so it may sit at a different index than the
            // position.
            if (it.isNotEmpty() && position>=0 && position < it.size) {
                feedItems?.let {
                    if (it.isNotEmpty() && position >= 0 && position < it.size) {
                        for (i in 0 until adapter!!.items.size) {
                            if (adapter!!.items[i] is FeedItem) {
                                val feedItem = adapter!!.items[i] as FeedItem
                                if (feedItem.id.equals(message.feedItem.id)) {
                                    when (message.type) {
                                        "like" -> {
                                            feedItem.likeCount = message.feedItem.likeCount
                                            feedItem.liked = message.feedItem.liked
                                        }
                                        "comment" -> {
                                            payloadType = -1
                                            feedItem.commentCount = message.feedItem.commentCount
                                        }
                                        "share" -> {
                                            payloadType = -1
                                            feedItem.wShareCount = message.feedItem.wShareCount
                                        }
                                        else -> payloadType = -1
                                    }
                                    // Relies on feedItems sharing indexes with the adapter list,
                                    // which holds after each onDataLoaded.
                                    feedItems!![i] = feedItem
                                    adapter?.notifyItemChanged(i, payloadType)
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Only the first item whose publisher id matches gets the new follow state. The method returns
     * right after notifying that one row, with no payload, so the row is fully rebound.
     */
    private fun updatePublisherFollow(message: PublisherBean) {
        if (adapter==null){
            return
        }
        if (adapter?.items==null){
            return
        }
        if (adapter?.items!!.isEmpty()){
            return
        }
        for (i in 0 until adapter!!.items.size) {
            if (adapter!!.items[i] is FeedItem) {
                val feedItem = adapter!!.items[i] as FeedItem
                feedItem.publisher?.let {
                    if (it.id == message.id) {
                        feedItem.publisher.followState = message.followState
                        adapter?.notifyItemChanged(i)
                        return
                    }
                }
            }
        }
    }
}
