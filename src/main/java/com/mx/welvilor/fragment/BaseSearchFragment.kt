/*
 * Runs a paged search and shows its results in an MxRecyclerView through a MultiTypeAdapter whose
 * row types the subclass registers. onViewCreated builds the list and adapter, ties refresh and
 * load-more to load, tracks the furthest row scrolled to, registers on EventBus and loads the
 * first page. load sends the keyword, the query source, the shared queryId and, for later pages,
 * the cursor. A page goes through applySearchBean and then onDataLoaded, while an empty first page
 * shows the empty text instead.
 */
package com.mx.welvilor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.event.ItemUpdateEvent
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.BaseSearchBean
import com.mx.welvilor.module.SearchVideosBean
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.UUID

/**
 * A search result list of [T] for the words in its arguments ("key_words", "query_from"): the first page
 * from the server (`v1/search/videos` for videos, else `v1/search/general`), more pages by its `next`,
 * the empty text when nothing is found. Two versions of the result pages stand on it; where they name a
 * member differently, the base calls one name and that one defaults to the other.
 */
abstract class BaseSearchFragment<T : BaseSearchBean> : BaseFragment() {
    protected var adapter: MultiTypeAdapter? = null
    /**
     * The next page's cursor; when it is empty, load turns load-more off.
     */
    private var nextToken = ""
    private var flowFlag = ""
    private var sectionId = ""
    private var trackPosition = -1
    private val requestId = UUID.randomUUID().toString()

    /** The request this page's results came with. */
    inner class Tracker {
        fun traceId(): String = requestId
    }

    val tracker = Tracker()

    @get:JvmName("searchFromStack")
    protected val fromStack: FromStack get() = fromStack()

    /**
     * Also picks load's URL: the video search URL is used only for SearchVideosBean.
     */
    abstract fun getBeanClass(): Class<T>
    abstract fun getPageId(): String
    /**
     * Only asked for the first page; a load-more result goes straight to applySearchBean and
     * onDataLoaded.
     */
    abstract fun isEmptyResult(searchBean: T?): Boolean
    /**
     * Runs after applySearchBean, so the cursor and has-more already match this page.
     */
    abstract fun onDataLoaded(isLoadMore: Boolean, searchBean: T)
    abstract fun initAdapter(adapter: MultiTypeAdapter?)

    /** Takes the paging cursor, flow flag and section of a page, and the search's query id if none is kept yet. */
    open fun applySearchBean(searchBean: T?) {
        // Each page overwrites these; a page without a next resets the cursor to empty, which ends
        // paging.
        setNextToken(searchBean?.next ?: "")
        setFlowFlag(searchBean?.flowFlag ?: "")
        setSectionId(searchBean?.sectionId ?: "")
        if (queryId.isEmpty()) queryId = searchBean?.queryId ?: ""
    }

    open fun reportPageShow() {}
    /**
     * In each forwarding pair the first name calls the second, so a subclass may override either;
     * overriding the first one skips the second.
     */
    open fun initRecyclerView(rv: MxRecyclerView) = setupRecyclerView(rv)
    open fun setupRecyclerView(recyclerView: MxRecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
    }
    open fun getEmptyText(): String = getEmptyMessage()
    open fun getEmptyMessage(): String = ""
    open fun reportTrackInfo(searchBean: T) = reportSearchResult(searchBean)
    open fun reportSearchResult(data: T) {}
    open fun reportCurrentTrack() = reportLastViewedItem()
    open fun reportLastViewedItem() {}
    open fun scrollToItem(finalPos: Int) = scrollToPosition(finalPos)
    open fun scrollToPosition(position: Int) {}
    open fun onItemUpdated(event: ItemUpdateEvent) = onItemChanged(event)
    open fun onItemChanged(message: ItemUpdateEvent) {}

    open fun onLoadingChanged(isLoading: Boolean) {
        view?.findViewById<View>(R.id.search_loading)?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    open fun onLoadCompleted(isLoadMore: Boolean) {}

    fun getKeyword(): String? = arguments?.getString("key_words")
    fun keyWords(): String? = getKeyword()
    fun getQueryFrom(): String? = arguments?.getString("query_from")
    fun queryFrom(): String? = getQueryFrom()
    fun getRequestId(): String = requestId
    fun searchId(): String = queryId
    fun pageSource(): String = "search"
    fun pageFrom(): String = getPageId()
    fun tabPosition(): Int = arguments?.getInt("tab_position") ?: 0
    fun getNextToken(): String = nextToken
    fun setNextToken(token: String) { nextToken = token }
    fun getFlowFlag(): String = flowFlag
    fun setFlowFlag(flag: String) { flowFlag = flag }
    fun getSectionId(): String = sectionId
    fun setSectionId(id: String) { sectionId = id }

    /** The last row the user has scrolled to (-1: none yet). */
    fun getTrackPosition(): Int = trackPosition
    fun setTrackPosition(position: Int) { trackPosition = position }
    fun lastViewedPosition(): Int = trackPosition
    fun scrollTo(position: Int) = setTrackPosition(position)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_search_list, container, false)

    /**
     * The adapter is created and given its row types by initAdapter before it is attached, and the
     * listeners are set before the first load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<MxRecyclerView>(R.id.recycler_view)
        initRecyclerView(list)
        val adapter = MultiTypeAdapter(ArrayList<Any>())
        this.adapter = adapter
        initAdapter(adapter)
        list.adapter = adapter
        list.setOnActionListener(object : MxRecyclerView.RefreshActionListener {
            override fun onRefresh() = load(false)

            override fun onLoadMore() = load(true)
        })
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // With any layout manager other than LinearLayoutManager the listener returns and
                // nothing is tracked.
                val last = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
                // Reports only when the list comes to rest further down than before: resting at
                // row 7 after 4 reports 7, then resting at 5 reports nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && last > trackPosition) {
                    trackPosition = last
                    reportCurrentTrack()
                }
            }
        })
        // Registered while the view exists and unregistered in onDestroyView; onItemUpdate is the
        // @Subscribe method EventBus finds.
        EventBus.getDefault().register(this)
        load(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onItemUpdate(event: ItemUpdateEvent) = onItemUpdated(event)

    private fun load(more: Boolean) {
        onLoadingChanged(true)
        val url = if (getBeanClass() == SearchVideosBean::class.java) ApiUrls.searchVideosUrl else ApiUrls.searchGeneralUrl
        // A refresh sends a null next so the first page comes back; queryId stays empty until a
        // page sets it.
        val params = mapOf("key" to getKeyword(), "query_from" to getQueryFrom(), "queryId" to queryId,
            "next" to if (more) nextToken else null)
        HttpClient.get(url, params, getBeanClass(), object : HttpClient.HttpCallback<T> {
            override fun onSucceed(result: T?) {
                // A callback that arrives after the view is gone returns before any hook runs,
                // onLoadCompleted included.
                val list = view?.findViewById<MxRecyclerView>(R.id.recycler_view) ?: return
                onLoadingChanged(false)
                list.stopRefresh()
                // An empty first page turns paging off and shows the empty text instead of adding
                // rows.
                if (!more && isEmptyResult(result)) {
                    showEmpty(getEmptyText())
                    list.setHasMore(false)
                } else if (result != null) {
                    applySearchBean(result)
                    view?.findViewById<TextView>(R.id.search_empty)?.visibility = View.GONE
                    list.setHasMore(nextToken.isNotEmpty())
                    onDataLoaded(more, result)
                    // Result and page-show reports go out once per first page, not for each later
                    // page.
                    if (!more) {
                        reportTrackInfo(result)
                        reportPageShow()
                    }
                }
                onLoadCompleted(more)
            }

            override fun onFailed(code: Int, message: String?) {
                val list = view?.findViewById<MxRecyclerView>(R.id.recycler_view) ?: return
                onLoadingChanged(false)
                list.stopRefresh()
                list.setHasMore(false)
                // The empty text appears only when no rows are shown, so a failed load-more keeps
                // the earlier pages.
                if (adapter?.items.isNullOrEmpty()) showEmpty(getEmptyText())
                onLoadCompleted(more)
            }
        })
    }

    private fun showEmpty(text: String) {
        view?.findViewById<TextView>(R.id.search_empty)?.apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    companion object {
        /** The search's id from the server, shared by its result pages: the first one given is kept. */
        @JvmStatic
        var queryId: String = ""
    }
}
