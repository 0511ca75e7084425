/*
 * Loads a user's video list, page by page, into an MxRecyclerView; subclasses supply the view
 * cache, row types, list setup and visible-item tracking. onViewCreated wires the list and
 * adapter, registers on EventBus only when the class declares a @Subscribe method, then calls
 * startLoad. load fetches a FeedList from getListUrl and rebuilds feedItems, the same list a
 * tapped cell opens in DetailActivity. The empty view follows whether feedItems is empty.
 */
package com.mx.welvilor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mx.welvilor.activity.DetailActivity
import com.mx.welvilor.detail.DetailParams
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.listener.ItemClickListener
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.FeedList
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The base of the me tab's video grids (my videos, likes, private videos): a paged, pull-to-refresh
 * [MxRecyclerView] over the [FeedList] the server answers for the page's [getFrom], with the empty
 * view shown when the first page has no items.
 */
abstract class BaseVideoListFragment : BaseFragment() {
    /** A cell at the head of a grid that is not a video, bound by ListEntryBinder. */
    class ListEntry(val title: String?)

    /**
     * Null until onViewCreated; a success callback returns at once while it is null.
     */
    private var listView: MxRecyclerView? = null
    private var listAdapter: MultiTypeAdapter? = null
    /**
     * The server's cursor for the next page; only load-more sends it.
     */
    private var next: String? = null
    /**
     * Holds only FeedItem rows and is rebuilt on every successful load; it is null until the first
     * one.
     */
    var feedItems: ArrayList<FeedItem>? = null

    /** A tapped cell opens the detail screen on the grid's videos at that video. */
    protected val itemListener: ItemClickListener = object : ItemClickListener {
        override fun onItemClick(item: Any, position: Int) {
            // Before the first successful load there is nothing to open, so taps do nothing.
            val items = feedItems ?: return
            // Found by id in feedItems, so the position counts within the list handed to
            // DetailActivity; an unknown id or a non-FeedItem gives -1.
            val params = DetailParams.newBuilder().setPosition(findItemPosition((item as? FeedItem)?.id)).build()
            DetailActivity.start(activity, items, params, 0, fromStack())
        }

        override fun onItemLongClick(item: Any, position: Int) {}
    }

    abstract fun findCachedView(id: Int): View?
    abstract fun clearViewCache()
    abstract fun initAdapter(adapter: MultiTypeAdapter)
    abstract fun initRecyclerView(listView: MxRecyclerView?)
    abstract fun trackVisibleItems(isScrollIdle: Boolean)
    open fun showEmptyView() {}
    /**
     * -1 when getFromType gives null.
     */
    open fun getSource(): Int = getFromType() ?: -1

    /** The page's list: my videos, my likes or my private videos, chosen by [getFrom]. */
    open fun getListUrl(): String = when (getFrom()?.name) {
        "mylike" -> ApiUrls.myLikesUrl
        "myprivate" -> ApiUrls.myPrivateVideosUrl
        else -> ApiUrls.myVideosUrl
    }

    fun findItemPosition(id: String?): Int = feedItems?.indexOfFirst { it.id == id } ?: -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_video_list_pages, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<MxRecyclerView>(R.id.list)
        listView = list
        initRecyclerView(list)
        val adapter = MultiTypeAdapter(ArrayList<Any>())
        listAdapter = adapter
        initAdapter(adapter)
        list.adapter = adapter
        list.setOnActionListener(object : MxRecyclerView.RefreshActionListener {
            override fun onRefresh() = load(false)

            override fun onLoadMore() = load(true)
        })
        // Pages with @Subscribe methods (the likes page) hear events while their view exists.
        if (javaClass.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) EventBus.getDefault().register(this)
        startLoad()
    }

    /** The first load once the view exists; a page may start it another way. */
    protected open fun startLoad() = load(false)

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun load(more: Boolean) {
        val params = hashMapOf<String, Any?>("next" to if (more) next else null)
        HttpClient.get(getListUrl(), params, FeedList::class.java, object : HttpClient.HttpCallback<FeedList> {
            override fun onSucceed(result: FeedList?) {
                val list = listView ?: return
                list.stopRefresh()
                list.setHasMore(!result?.next.isNullOrEmpty())
                next = result?.next
                val adapter = listAdapter ?: return
                // Load-more keeps the FeedItems already shown and appends the page: 20 shown plus
                // 10 new gives 30. A refresh starts from none, and any non-FeedItem row is
                // dropped.
                val items = if (more) adapter.items.filterIsInstance<FeedItem>() else emptyList()
                feedItems = ArrayList(items + (result?.feeds ?: emptyList()))
                // The adapter gets its own copy of feedItems.
                adapter.items = ArrayList<Any>(feedItems!!)
                adapter.notifyDataSetChanged()
                showEmpty(feedItems!!.isEmpty())
                // Visible items are tracked again after each page is bound.
                trackVisibleItems(false)
            }

            override fun onFailed(code: Int, message: String?) {
                listView?.stopRefresh()
                listView?.setHasMore(false)
                // A failure keeps any rows already shown; the empty view appears only when nothing
                // was loaded.
                showEmpty(feedItems.isNullOrEmpty())
            }
        })
    }

    private fun showEmpty(empty: Boolean) {
        // The view comes from the subclass's findCachedView; when that returns null, only
        // showEmptyView runs.
        findCachedView(R.id.no_data_layout)?.visibility = if (empty) View.VISIBLE else View.GONE
        if (empty) showEmptyView()
    }

    companion object {
        /** The page's arguments: its from type (read as "from_type") and the navigation trail. */
        @JvmStatic
        fun args(fromType: Int, fromStack: FromStack?): Bundle = Bundle().apply {
            putInt("from_type", fromType)
            FromStack.putToBundle(this, fromStack)
        }
    }
}
