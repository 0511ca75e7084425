/*
 * Configures the shared favourite-list fragment for effects. It supplies the layout manager and
 * one row type for HashTagBean entries. It also says how to take the items and the next cursor out
 * of each EffectFavBean page.
 */
package app.main.core.fragment

import app.core.main.fragment.FavouriteListFragment
import com.mx.welvilor.activity.EffectActivity
import com.mx.welvilor.fragment.EffectFavLayoutManager
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.EffectFavBean
import com.mx.welvilor.module.HashTagBean
import com.mx.welvilor.utils.HashTagHelper
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import shared.app.core.event.HashTagUpdateEvent

/** The favourite effects tab: an effect opens its page; a change on an effect page reloads the list. */
class FavTopicFragment : FavouriteListFragment<EffectFavBean>("effects", 4, EffectFavBean::class.java) {
    override fun createLayoutManager(list: MxRecyclerView) = EffectFavLayoutManager(list, requireContext())

    override fun registerRows(adapter: MultiTypeAdapter) {
        // Each row is built from four lambdas: the name, and the poster URL picked from posterList
        // for effects. The other two open EffectActivity by id with this fragment's fromStack, and
        // remove the entry by id.
        adapter.register(HashTagBean::class.java, RowBinder<HashTagBean>({ it.name },
            { HashTagHelper.pickPoster(it.posterList, "effect", true).url },
            { EffectActivity.launchById(requireActivity(), it.id, fromStack()) }, { remove(it, it.id) }))
    }

    /**
     * The page's item list may be null, and it is passed to the base class as it is.
     */
    override fun itemsOf(page: EffectFavBean): List<Any>? = page.infos

    override fun nextOf(page: EffectFavBean): String? = page.next

    /**
     * Runs on the main thread for every HashTagUpdateEvent, whatever effect it concerns, and calls
     * load(false). It fires only while the fragment is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavouriteChanged(event: HashTagUpdateEvent) = load(false)
}
