/*
 * Base of the content pages' video grids. A subclass fixes only the argument key and the feed
 * type, and these become the feed's source and id. Cells are drawn by the grid binder, and a tap
 * posts a detail command. The @Subscribe handlers receive commands that every list on the bus
 * gets, so each one acts only while this fragment is resumed.
 */
package shared.app.core.feed

import com.mx.welvilor.activity.HashtagActivity
import com.mx.welvilor.activity.MusicActivity
import com.mx.welvilor.binder.GridFeedItemBinder
import com.mx.welvilor.fragment.BaseFeedListFragment
import com.mx.welvilor.listener.ItemClickListener
import com.mx.welvilor.module.FeedItem
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import shared.app.core.listener.EffectPageHost

/**
 * The video grid of a hashtag, effect or sound page: the feed of the id its arguments hold under
 * [argumentKey], of feed type [type] (2 sound, 3 hashtag, 4 effect). A tapped cell opens the detail
 * screen; a loaded page is told to [listener], and the no-network tip to the page.
 */
abstract class ContentFeedFragment(private val argumentKey: String, private val type: Int) : BaseFeedListFragment() {
    var listener: VideoListListener? = null

    /**
     * Null when the fragment has no arguments or the key is missing, for example a hashtag grid
     * without a "hashtag" argument.
     */
    override val feedSource: String? get() = arguments?.getString(argumentKey)

    override val feedId: Int? get() = type

    override fun onAdapterReady(adapter: MultiTypeAdapter?) {
        adapter?.register(FeedItem::class.java, GridFeedItemBinder(context, type, object : ItemClickListener {
            // Only the grid position and this page's feed type go out; the tapped item itself is
            // not passed on.
            override fun onItemClick(item: Any, position: Int) = ItemDetailCommand(position, type).post()

            override fun onItemLongClick(item: Any, position: Int) {}
        }))
    }

    override fun setupListExtras() {}

    // The commands go to every list on the bus; the shown page answers them.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoaded(command: MusicActivity.LoadCommand) {
        // Does nothing while paused or with no listener, so only the visible page hears the
        // server's total and the current items.
        if (isResumed) listener?.onVideoListLoaded(command.total, feedItems)
    }

    /**
     * There are two overloads because the hashtag and sound activities post different command
     * types. Each one runs only if this fragment is resumed and its activity implements
     * EffectPageHost.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkTip(command: HashtagActivity.NetworkTipCommand) {
        (activity as? EffectPageHost)?.takeIf { isResumed }?.let { command.execute(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkTip(command: MusicActivity.NetworkTipCommand) {
        (activity as? EffectPageHost)?.takeIf { isResumed }?.let { command.execute(it) }
    }
}
