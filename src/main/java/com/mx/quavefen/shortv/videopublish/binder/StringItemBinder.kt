/*
 * Shows each String item as the text of the platform's one-line list row.
 */
package com.mx.quavefen.shortv.videopublish.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.drakeet.multitype.ItemViewBinder

/** A plain text row of a suggestion list. */
class StringItemBinder : ItemViewBinder<String, StringItemBinder.ViewHolder>() {
    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.text.text = item
    }
}
