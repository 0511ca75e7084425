/*
 * Passes BaseVideoListFragment's hooks straight to a subclass's own abstract methods, so a tab
 * supplies only the view lookup, adapter, layout and feed type. The list request goes to the likes
 * URL or the videos URL depending on the From name, with the publisher id as its query. Both a
 * fresh start and setBlocked go through showEmptyState with the block state, so they share one
 * path.
 */
package com.mx.welvilor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.network.ApiUrls
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter

/**
 * A tab of the publisher page (its videos or its likes): the grid of [BaseVideoListFragment] over
 * the publisher's list, for the publisher in the argument "publisher_id". The argument "block" (the
 * publisher's `blocked`) picks the state: 0 loads the list, 2 and 3 show the blocked notice, 1 the
 * empty notice.
 */
abstract class PublisherTabFragment : BaseVideoListFragment() {
    abstract fun findChildView(children: Int): View?
    abstract fun getFeedType(): Int?
    abstract fun setupAdapter(adapter: MultiTypeAdapter)
    abstract fun showEmptyState(tipType: Int)
    abstract fun initRecycleViewLayout(recyclerView: MxRecyclerView?)

    /** The grid, whose refresh [showEmptyState] turns on or off. */
    protected val effectLevel: MxRecyclerView? get() = view?.findViewById(R.id.list)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_publisher_tab, container, false)

    override fun findCachedView(id: Int): View? = findChildView(id)

    override fun initAdapter(adapter: MultiTypeAdapter) = setupAdapter(adapter)

    override fun initRecyclerView(listView: MxRecyclerView?) = initRecycleViewLayout(listView)

    /**
     * A tab without a feed type reports source -1.
     */
    override fun getSource(): Int = getFeedType() ?: -1

    override fun getListUrl(): String {
        val url = if (getFrom()?.name == "publisherLike") ApiUrls.publisherLikesUrl else ApiUrls.publisherVideosUrl
        // For publisher id "p1" the query is "?id=p1". With no id it ends in "?id=". Any From name
        // other than publisherLike gets the videos URL.
        return url + "?id=" + arguments?.getString("publisher_id").orEmpty()
    }

    /** An empty answer shows the empty notice. */
    override fun showEmptyView() = showEmptyState(1)

    /**
     * Bundle.getInt already gives 0 for a missing "block", so the fallback only covers a missing
     * bundle. Both cases load the list.
     */
    override fun startLoad() = showEmptyState(arguments?.getInt("block") ?: 0)

    /** Applies a new block state of the publisher: the list reloads, or the blocked notice shows. */
    fun setBlocked(block: Int) {
        // Stored first, so a view made later starts in this state. Without an arguments bundle
        // nothing is kept.
        arguments?.putInt("block", block)
        if (view != null) showEmptyState(block)
    }
}
