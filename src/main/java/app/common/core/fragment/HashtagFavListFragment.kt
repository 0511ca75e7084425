/*
 * Supplies the favourites list base with the hashtag-specific parts: the layout manager, the row
 * binding, and the rows and next value read from each loaded page.
 */
package app.common.core.fragment

import app.core.main.fragment.FavouriteListFragment
import com.mx.welvilor.activity.HashtagActivity
import com.mx.welvilor.fragment.HashtagFavLayoutManager
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.HashTagBean
import com.mx.welvilor.module.HashTagFavBean
import com.mx.welvilor.utils.HashTagHelper
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import shared.app.core.event.HashTagUpdateEvent

/** The favourite hashtags tab: a hashtag opens its page; a change on a hashtag page reloads the list. */
class HashtagFavListFragment : FavouriteListFragment<HashTagFavBean>("hashtags", 3, HashTagFavBean::class.java) {
    override fun createLayoutManager(list: MxRecyclerView) = HashtagFavLayoutManager(this, requireContext())

    override fun registerRows(adapter: MultiTypeAdapter) {
        // A row shows the name and a poster chosen by HashTagHelper. A tap opens the hashtag by
        // id, else by name, else by an empty string. Removal passes the row and its id.
        adapter.register(HashTagBean::class.java, RowBinder<HashTagBean>({ it.name },
            { HashTagHelper.pickPoster(it.posterList, "hashtag", true).url },
            { HashtagActivity.start(requireActivity(), it.id ?: it.name ?: "", fromStack()) }, { remove(it, it.id) }))
    }

    override fun itemsOf(page: HashTagFavBean): List<Any>? = page.hashtags

    override fun nextOf(page: HashTagFavBean): String? = page.next

    /**
     * Any HashTagUpdateEvent reloads the list through load(false) on the main thread, whichever
     * hashtag it concerns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavouriteChanged(event: HashTagUpdateEvent) = load(false)
}
