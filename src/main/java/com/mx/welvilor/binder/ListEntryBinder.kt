/*
 * Binds a BaseVideoListFragment.ListEntry to a cell whose inflated item_list_entry_pages root is
 * itself the TextView, so the holder keeps that root as its title.
 */
package com.mx.welvilor.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.fragment.BaseVideoListFragment
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/** The grid cell of a [BaseVideoListFragment.ListEntry]: its title. */
class ListEntryBinder(private val context: Context) :
    ItemViewBinder<BaseVideoListFragment.ListEntry, ListEntryBinder.ViewHolder>() {

    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    /**
     * The cast requires the layout's root view to be a TextView; otherwise creating a holder
     * throws ClassCastException.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_list_entry_pages, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, item: BaseVideoListFragment.ListEntry) {
        holder.title.text = item.title
    }
}
