/*
 * Plugs the favourite videos into the shared video list base. Its list URL uses the kind "videos",
 * the grid has three columns, and each FeedItem is bound by GridFeedItemBinder with the base's
 * item listener.
 */
package app.core.main.fragment

import android.view.View
import com.mx.welvilor.binder.GridFeedItemBinder
import com.mx.welvilor.fragment.BaseVideoListFragment
import com.mx.welvilor.fragment.VideoFavLayoutManager
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.network.ApiUrls
import me.drakeet.multitype.MultiTypeAdapter

/** The favourite videos tab: a grid of the videos; a cell opens the detail screen on them. */
class VideoFavFragmentBase : BaseVideoListFragment() {
    override fun getListUrl(): String = ApiUrls.favouriteListUrl("videos")

    override fun initRecyclerView(listView: MxRecyclerView?) {
        listView?.layoutManager = VideoFavLayoutManager(this, requireContext(), 3)
    }

    override fun initAdapter(adapter: MultiTypeAdapter) {
        adapter.register(FeedItem::class.java, GridFeedItemBinder(context, getFromType(), itemListener))
    }

    /**
     * Looks the id up on the fragment's view on every call and returns null once the view is gone.
     */
    override fun findCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * findCachedView keeps no cache, so there is nothing to clear; this tab does not track visible
     * items either.
     */
    override fun clearViewCache() {}

    override fun trackVisibleItems(isScrollIdle: Boolean) {}
}
