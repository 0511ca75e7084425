/*
 * A RecyclerView adapter that builds each menu row in code as a plain TextView, with no layout
 * file. A row tap goes to the single listener set through setOnOperateClickListener. The caller
 * maps the reported position back to its own list of labels.
 */
package com.mx.welvilor.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.utils.ActivityUtils

/** The rows of a comment's long-press menu (Copy, Delete); a tap reports the row's position. */
class CommentOperateAdapter(private val context: Context, private val operates: List<String>) :
    RecyclerView.Adapter<CommentOperateAdapter.ViewHolder>() {

    interface OnOperateClickListener {
        fun onOperateClick(position: Int)
    }

    private var listener: OnOperateClickListener? = null

    fun setOnOperateClickListener(listener: OnOperateClickListener?) {
        this.listener = listener
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val text = TextView(context)
        /**
         * Every row gets the same fixed dp size, converted to pixels, whatever the length of its
         * label.
         */
        text.layoutParams = ViewGroup.LayoutParams(ActivityUtils.dpToPx(120f), ActivityUtils.dpToPx(44f))
        text.gravity = Gravity.CENTER
        text.setTextColor(0xFF000000.toInt())
        return ViewHolder(text)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = operates[position]
        // adapterPosition is read at tap time, not bind time, so the index stays right if rows
        // move after binding. With no listener set, the tap does nothing.
        holder.textView.setOnClickListener { listener?.onOperateClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = operates.size
}
