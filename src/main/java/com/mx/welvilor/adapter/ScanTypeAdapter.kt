/*
 * A RecyclerView adapter that binds each label of types to an inflated item_scan_type row. Row
 * taps go to the one listener set through setOnItemClickListener.
 */
package com.mx.welvilor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.next.innovation.takatak.R

/** The media kinds a bottle can hold, one row each; a tap reports the row's position. */
class ScanTypeAdapter(private val context: Context, private val types: List<String>) :
    RecyclerView.Adapter<ScanTypeAdapter.Holder>() {

    interface ScanTypeItemClickListener {
        fun onItemClick(position: Int)
    }

    private var listener: ScanTypeItemClickListener? = null

    fun setOnItemClickListener(listener: ScanTypeItemClickListener) {
        this.listener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_scan_type, parent, false))

    /**
     * The label is set by casting the row root to TextView, so item_scan_type's root must be a
     * TextView or binding throws ClassCastException.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        (holder.itemView as TextView).text = types[position]
        /**
         * The position is read at tap time, so the index follows later moves. Taps before a
         * listener is set are ignored.
         */
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.adapterPosition) }
    }

    override fun getItemCount() = types.size
}
