/*
 * Fills the generic favourites list for sounds: kind "sounds", favourite type 2, and pages of
 * AudioFavList whose list() supplies the AudioBean rows. Tapping a row opens MusicActivity with
 * this tab's from-stack, and its icon removes the sound by its id.
 */
package app.core.main.fragment

import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.activity.MusicActivity
import com.mx.welvilor.fragment.SoundsFavLayoutManager
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.AudioBean
import com.mx.welvilor.module.AudioFavList
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import shared.app.core.notify.AudioFavouriteEvent

/** The favourite sounds tab: a sound opens its page; a change on a sound page reloads the list. */
class SoundsFavFragmentBase : FavouriteListFragment<AudioFavList>("sounds", 2, AudioFavList::class.java) {
    override fun createLayoutManager(list: MxRecyclerView): RecyclerView.LayoutManager = SoundsFavLayoutManager(this, requireContext())

    override fun registerRows(adapter: MultiTypeAdapter) {
        adapter.register(AudioBean::class.java, RowBinder<AudioBean>({ it.name }, { it.img },
            { MusicActivity.start(requireActivity(), it, fromStack()) }, { remove(it, it.id) }))
    }

    override fun itemsOf(page: AudioFavList): List<Any>? = page.list()

    override fun nextOf(page: AudioFavList): String? = page.next

    /**
     * The base registers this fragment with EventBus only while its view exists, so each
     * AudioFavouriteEvent in that time reloads from the first page on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavouriteChanged(event: AudioFavouriteEvent) = load(false)
}
