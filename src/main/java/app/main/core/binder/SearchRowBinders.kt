/*
 * Two binders share one row layout and one holder type. History rows show the delete icon and send
 * its taps to a second listener, while suggestion rows hide the icon and handle only the row tap.
 */
package app.main.core.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.listener.ItemClickListener
import com.mx.welvilor.module.SearchSuggestBean
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/**
 * Looks up both views once, so item_search_row must provide search_row_text and search_row_delete.
 */
class SearchRowHolder(view: View) : RecyclerView.ViewHolder(view) {
    val text: TextView = view.findViewById(R.id.search_row_text)
    val delete: View = view.findViewById(R.id.search_row_delete)
}

/** A past search: a tap searches it again ([click]); its icon deletes it ([delete]). */
class HistoryItemBinder(private val click: ItemClickListener, private val delete: ItemClickListener) :
    ItemViewBinder<String, SearchRowHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        SearchRowHolder(inflater.inflate(R.layout.item_search_row, parent, false))

    override fun onBindViewHolder(holder: SearchRowHolder, item: String) {
        holder.text.text = item
        holder.delete.visibility = View.VISIBLE
        // Both listeners receive the history string itself and the position read at tap time.
        holder.itemView.setOnClickListener { click.onItemClick(item, holder.adapterPosition) }
        holder.delete.setOnClickListener { delete.onItemClick(item, holder.adapterPosition) }
    }
}

/** A suggestion for the words typed; a tap searches it. */
class SuggestItemBinder(private val click: ItemClickListener) : ItemViewBinder<SearchSuggestBean.SearchSuggestItem, SearchRowHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        SearchRowHolder(inflater.inflate(R.layout.item_search_row, parent, false))

    override fun onBindViewHolder(holder: SearchRowHolder, item: SearchSuggestBean.SearchSuggestItem) {
        holder.text.text = item.text
        // Hidden, so suggestions cannot be deleted. The row tap hands over the whole
        // SearchSuggestItem, not just its text.
        holder.delete.visibility = View.GONE
        holder.itemView.setOnClickListener { click.onItemClick(item, holder.adapterPosition) }
    }
}
