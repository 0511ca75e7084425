/*
 * Drives a paged server list. onViewCreated takes the layout manager and row binders from the
 * subclass, wires refresh and load-more to load, registers with EventBus and loads the first page.
 * load fetches favouriteListUrl(kind) as pageClass, and the subclass extracts the items and the
 * next cursor. remove posts the id and type and drops the row once the server succeeds. list
 * becomes null in onDestroyView, and the callbacks check it before touching views.
 */
package app.core.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mx.welvilor.fragment.BaseFragment
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.ResultBean
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus

/**
 * A favourites tab: the user's favourite [kind] ("hashtags", "sounds" or "effects") from the server, a
 * page of [P] at a time. A row opens its page; its favourite icon removes it (favourite type [type])
 * and, once the server agrees, the row leaves the list.
 */
abstract class FavouriteListFragment<P : Any>(private val kind: String, private val type: Int, private val pageClass: Class<P>) :
    BaseFragment() {
    /**
     * Null outside the view's lifetime; a reply that arrives after onDestroyView sees null and
     * stops.
     */
    protected var list: MxRecyclerView? = null
    /**
     * Created with the fragment, so it outlives a destroyed view; loads and removals always
     * replace its items list instead of changing it in place.
     */
    protected val adapter = MultiTypeAdapter(ArrayList<Any>())
    /**
     * The cursor from the last page; null or empty turns load-more off.
     */
    private var next: String? = null

    abstract fun createLayoutManager(list: MxRecyclerView): RecyclerView.LayoutManager

    abstract fun registerRows(adapter: MultiTypeAdapter)

    /**
     * A null list from itemsOf adds nothing to the page.
     */
    abstract fun itemsOf(page: P): List<Any>?

    abstract fun nextOf(page: P): String?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_video_list_pages, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<MxRecyclerView>(R.id.list)
        this.list = list
        list.layoutManager = createLayoutManager(list)
        registerRows(adapter)
        list.adapter = adapter
        list.setOnActionListener(object : MxRecyclerView.RefreshActionListener {
            override fun onRefresh() = load(false)

            override fun onLoadMore() = load(true)
        })
        EventBus.getDefault().register(this)
        load(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        list = null
    }

    protected fun load(more: Boolean) {
        // A refresh sends next as null, so the server starts at the first page; load-more sends
        // the cursor kept from the previous page.
        val params = hashMapOf<String, Any?>("next" to if (more) next else null)
        HttpClient.get(ApiUrls.favouriteListUrl(kind), params, pageClass, object : HttpClient.HttpCallback<P> {
            override fun onSucceed(result: P?) {
                // A reply after the view is gone is dropped and leaves next as it was.
                val list = list ?: return
                list.stopRefresh()
                // A null result also clears next, which turns load-more off.
                next = result?.let { nextOf(it) }
                list.setHasMore(!next.isNullOrEmpty())
                // Load-more copies the shown items, leaving out nulls, and appends the new page:
                // 20 shown plus 20 fetched gives 40. A refresh starts from empty, so a refresh
                // with a null result empties the list.
                val items = ArrayList<Any>(if (more) adapter.items.filterNotNull() else emptyList())
                result?.let { itemsOf(it) }?.let { items.addAll(it) }
                // A new list is set and the whole adapter is redrawn.
                adapter.items = items
                adapter.notifyDataSetChanged()
                showEmpty()
            }

            // A failure keeps the rows already shown but stops load-more until a later load
            // succeeds.
            override fun onFailed(code: Int, message: String?) {
                list?.stopRefresh()
                list?.setHasMore(false)
                showEmpty()
            }
        })
    }

    /** Asks the server to drop [id] from the favourites; the row goes when it agrees. */
    protected fun remove(item: Any, id: String?) {
        // typ is the constructor's favourite type, for example 2 for sounds; id is sent as given,
        // even when null.
        HttpClient.post(ApiUrls.REMOVE_FAVOURITE, mapOf("id" to id, "typ" to type), ResultBean::class.java,
            object : HttpClient.HttpCallback<ResultBean> {
                override fun onSucceed(result: ResultBean?) {
                    // The item is looked up again when the reply arrives, since a reload may have
                    // replaced the list meanwhile; if the item is gone or the view is destroyed,
                    // nothing changes.
                    val position = adapter.items.indexOf(item)
                    if (list == null || position < 0) return
                    // The copy leaves the old list unchanged, and notifyItemRemoved then updates
                    // only that one row.
                    val items = ArrayList(adapter.items)
                    items.removeAt(position)
                    adapter.items = items
                    adapter.notifyItemRemoved(position)
                    showEmpty()
                }

                // A failed removal leaves the row in place and shows nothing.
                override fun onFailed(code: Int, message: String?) {}
            })
    }

    private fun showEmpty() {
        // Runs after every change, so the empty view follows the current items; once the view is
        // destroyed, view is null and nothing happens.
        view?.findViewById<View>(R.id.no_data_layout)?.visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
    }

    /** A favourite row: [image], [name] and the icon that removes it. */
    class RowBinder<T : Any>(
        private val name: (T) -> String?, private val image: (T) -> String?,
        private val open: (T) -> Unit, private val remove: (T) -> Unit
    ) : ItemViewBinder<T, RowBinder.ViewHolder>() {
        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val image: ImageView = view.findViewById(R.id.fav_image)
            val name: TextView = view.findViewById(R.id.fav_name)
            val remove: View = view.findViewById(R.id.fav_remove)
        }

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
            ViewHolder(inflater.inflate(R.layout.item_favourite, parent, false))

        /**
         * Listeners are set again on every bind, so a recycled row opens and removes the item now
         * bound to it, not the one bound before.
         */
        override fun onBindViewHolder(holder: ViewHolder, item: T) {
            holder.name.text = name(item)
            Glide.with(holder.image).load(image(item)).placeholder(R.drawable.ic_hashtag_holder).into(holder.image)
            holder.itemView.setOnClickListener { open(item) }
            holder.remove.setOnClickListener { remove(item) }
        }
    }
}
