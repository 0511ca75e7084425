/*
 * Loads the thrown bottles into the base class's adapter as FeedItem rows bound by
 * BottleItemBinder, appending pages by the server's cursor. A subclass can point it at another
 * endpoint by overriding path.
 */
package com.mx.welvilor.fragment

import android.view.View
import com.mx.welvilor.binder.BottleItemBinder
import com.mx.welvilor.list.JoyRecyclerView
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.FeedList
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.view.ReloadLayout
import com.next.innovation.takatak.R

/**
 * MyBottlesActivity's first page: the bottles the user threw (GET `v1/bottle/thrown`, a FeedList
 * paged by its `next`). A failed first load shows the retry view.
 */
open class FirstPageFragment : DriftBottleFragmentBase() {
    /**
     * Passed to BottleItemBinder as the rows' type.
     */
    override val type: Int = 12

    /**
     * Appended to ApiUrls.baseUrl for every request.
     */
    protected open val path = "v1/bottle/thrown"

    private var next: String? = null
    private var recyclerView: JoyRecyclerView? = null

    override fun initRecyclerView(recyclerView: JoyRecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun initAdapter() {
        adapter?.register(FeedItem::class.java, BottleItemBinder(type))
    }

    override fun loadData(isLoadMore: Boolean) {
        // A refresh sends no cursor, so the first page comes back.
        val params = mapOf("next" to if (isLoadMore) next else null)
        HttpClient.get(ApiUrls.baseUrl + path, params, FeedList::class.java, object : HttpClient.HttpCallback<FeedList> {
            override fun onSucceed(result: FeedList?) {
                // Callbacks that arrive after the fragment is gone are ignored.
                if (isFragmentGone()) return
                @Suppress("UNCHECKED_CAST")
                val items = adapter?.items as MutableList<Any>
                // A refresh clears the list; a load-more first drops any row that is not a
                // FeedItem, then appends the new page.
                if (!isLoadMore) items.clear()
                items.removeAll { it !is FeedItem }
                result?.feeds?.let { items.addAll(it) }
                next = result?.next
                recyclerView?.stopRefresh()
                // Load-more stays on only while the server gives a cursor.
                recyclerView?.setHasMore(!next.isNullOrEmpty())
                adapter?.notifyDataSetChanged()
            }

            override fun onFailed(code: Int, message: String?) {
                if (isFragmentGone()) return
                recyclerView?.stopRefresh()
                recyclerView?.setHasMore(false)
                // The retry view only replaces an empty list; a failed load-more leaves the
                // bottles already shown.
                if (adapter?.items.isNullOrEmpty()) {
                    requireView().findViewById<ReloadLayout>(R.id.bottle_retry).apply {
                        visibility = View.VISIBLE
                        showError(false)
                    }
                }
            }
        })
    }
}
