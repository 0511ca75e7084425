/*
 * Renders a LoadMoreFooter as one text row chosen by its state. A tap on a failed row is forwarded
 * to the LoadMoreView, which starts the page again.
 */
package com.mx.welvilor.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.list.footer.LoadMoreFooter
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/** The list's load-more row: loading, "no more" text, or a failed row that retries when tapped. */
class LoadMoreBinder(private val view: LoadMoreView) : ItemViewBinder<LoadMoreFooter, LoadMoreBinder.ViewHolder>() {

    /** The list the row belongs to; it starts the next page. */
    interface LoadMoreView {
        fun onLoadMore()
    }

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_load_more_me, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, item: LoadMoreFooter) {
        val context = holder.text.context
        /**
         * Any other state shows an empty row, and the no-more text comes from the footer itself.
         */
        holder.text.text = when (item.state) {
            LoadMoreFooter.State.STATE_LOADING -> context.getString(R.string.loading_more)
            LoadMoreFooter.State.STATE_NOMORE -> item.text
            LoadMoreFooter.State.STATE_FAILED -> context.getString(R.string.load_more_failed)
            else -> ""
        }
        holder.text.setOnClickListener {
            // The state is read at tap time, so a footer that turns failed after binding still
            // retries. Taps in any other state do nothing.
            if (item.state == LoadMoreFooter.State.STATE_FAILED) view.onLoadMore()
        }
    }
}
