/*
 * Binds UploadDraftWrapper items to RecyclerView rows through the multitype ItemViewBinder.
 * onCreateViewHolder inflates the row, and onBindViewHolder passes the adapter position and the
 * item to ViewHolder.bind. bind sends clicks and long clicks to the optional listener and shows
 * the selection markers from the wrapper's edit and selected flags. It then fills in the
 * description, thumbnail and time from the wrapper's draft.
 */
package com.tencent.qcloud.xiaoshipin.videopublish.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mx.welvilor.utils.DateUtils
import com.mx.welvilor.listener.DebounceClickListener
import com.mx.welvilor.listener.OnSelectItemClickListener
import com.tencent.qcloud.xiaoshipin.R
import com.tencent.qcloud.xiaoshipin.videopublish.model.UploadDraftWrapper

import me.drakeet.multitype.ItemViewBinder

/**
 * The listener is nullable; when it is null, taps reach no handler, and long presses are still
 * consumed.
 */
class UploadDraftItemBinder(val itemClickListener: OnSelectItemClickListener<UploadDraftWrapper>?) :
    ItemViewBinder<UploadDraftWrapper, UploadDraftItemBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: UploadDraftWrapper) {
        // The listeners made in bind capture this position when the row is bound and do not look
        // it up again at click time.
        holder.bind(getPosition(holder), item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_upload_draft, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int, item: UploadDraftWrapper) {
            // Listeners are set again on every bind, so a recycled row reports its current item
            // and not one it showed before.
            itemView.setOnClickListener(DebounceClickListener(View.OnClickListener {
                itemClickListener?.onItemClick(item, position)
            }))
            // Returning true consumes the long press even in edit mode, where the listener is
            // skipped, so no ordinary click follows it.
            itemView.setOnLongClickListener {
                if (!item.isEditMode) {
                    itemClickListener?.onItemLongClick(item, position)
                }
                true
            }
            // In edit mode exactly one marker shows: iv_selected when the item is selected,
            // iv_unselected otherwise; outside edit mode the layout and both markers are hidden.
            if (item.isEditMode) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_unselected).visibility =
                    if (item.isSelected) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                itemView.findViewById<AppCompatImageView>(R.id.iv_selected).visibility =
                    if (item.isSelected) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                itemView.findViewById<FrameLayout>(R.id.select_layout).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.iv_unselected).visibility =
                    View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.iv_selected).visibility =
                    View.GONE
                itemView.findViewById<FrameLayout>(R.id.select_layout).visibility =
                    View.GONE
            }
            // If draftBean is null, the text, thumbnail and time keep whatever the recycled view
            // showed last.
            item.draftBean?.let { draft ->
                val descriptionTv = itemView.findViewById<AppCompatTextView>(R.id.description_tv)
                draft.description.let {
                    // Both branches set the colour because recycled rows keep the previous one; a
                    // null or empty description shows a dimmed placeholder prompt.
                    if (it.isNullOrEmpty()) {
                        descriptionTv.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.white_a60
                            )
                        )
                        descriptionTv.text = itemView.context.getString(R.string.add_a_description)
                    } else {
                        descriptionTv.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.white
                            )
                        )
                        descriptionTv.text = draft.description.toString()
                    }
                }
                Glide.with(itemView.context).load(draft.coverPath)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.iv_thumbnail))
                itemView.findViewById<AppCompatTextView>(R.id.time_tv).text =
                    DateUtils.formatTime(draft.createTime)
            }
        }
    }
}
