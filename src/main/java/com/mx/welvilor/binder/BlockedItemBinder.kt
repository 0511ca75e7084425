/*
 * Shows a list of blocked publishers in a multitype RecyclerView adapter. Each row has an avatar,
 * a verified badge, a name, an optional id line and a block toggle button. Tapping the row reports
 * a click and opens that publisher's page. Tapping the button asks BlockHelper to flip the block
 * state, and the button and toast change only when the callback reports success while the activity
 * is still alive. ViewHolder is an inner class so its listeners can reach the binder's activity.
 */
package com.mx.welvilor.binder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.activity.PublisherActivity
import com.mx.welvilor.helper.BlockHelper
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.EventReporter
import com.mx.welvilor.utils.NetworkUtils2
import com.mx.welvilor.utils.ToastUtils
import com.next.innovation.takatak.R

import me.drakeet.multitype.ItemViewBinder

/**
 * The activity may be null, so every click path checks ActivityUtils.isAlive first and only then
 * uses it with !!.
 */
class BlockedItemBinder(private val activity: Activity?) : ItemViewBinder<PublisherBean, BlockedItemBinder.ViewHolder>() {

    init {
        activity?.let { com.mx.welvilor.view.LoadingDialog(it) }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root: View = inflater.inflate(R.layout.item_blocked, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PublisherBean) {
        holder.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: PublisherBean) {
            // Holders are recycled, so bind sets the listeners again each time and their closures
            // capture the item now bound.
            itemView.setOnClickListener {
                if (ActivityUtils.isAlive(activity)) {
                    EventReporter.reportPublisherClick(item.id, 35, null)
                    PublisherActivity.start(
                        activity!!,
                        item.id,
                        item.avatar,
                        item.name,
                        null,
                    )
                }
            }
            ImageLoader.with(itemView.context).load(item.avatar)
                .placeholder(R.drawable.ic_avatar_gray)
                .error(R.drawable.ic_avatar)
                .into(itemView.findViewById<RoundedImageView>(R.id.iv_avatar))

            val ivVerified = itemView.findViewById<AppCompatImageView>(R.id.iv_verified)
            ivVerified.visibility = if (item.isVerified()) View.VISIBLE else View.GONE

            val tvName = itemView.findViewById<AppCompatTextView>(R.id.tv_name)
            tvName.text = item.name

            // A null or empty id hides the whole line rather than leaving an empty formatted
            // label.
            if (item.takaId == null || item.takaId.isEmpty()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_takatak_id).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_takatak_id).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_takatak_id).text = itemView.context.getString(R.string.follow_list_takatak_id, item.takaId)
            }
            var isBlock = item.isBlocked()
            // The button starts from the item's stored state; a blocked item shows the grey
            // "unblock" variant.
            updateBlockButton(isBlock, itemView.findViewById<AppCompatTextView>(R.id.block_btn))
            itemView.findViewById<AppCompatTextView>(R.id.block_btn).setOnClickListener {
                startChangeBlock(activity, itemView.findViewById<AppCompatTextView>(R.id.block_btn), item)
            }
        }

        /**
         * The label offers the opposite action: blocked true shows the grey background with the
         * unblock text, and false shows the gradient with the block text.
         */
        private fun updateBlockButton(blocked: Boolean, view: TextView?) {
            if (blocked) {
                view?.setBackgroundResource(R.drawable.gray_solid_corner_bg)
                view?.setText(R.string.unblock_text)
            } else {
                view?.setBackgroundResource(R.drawable.gradient_coner_btn_bg)
                view?.setText(R.string.block_text)
            }
        }

        private fun startChangeBlock(activity: Activity?, view: TextView?, publisher: PublisherBean) {
            // When the activity is gone or the network is unavailable, nothing is sent and the tap
            // does nothing visible.
            if (ActivityUtils.isAlive(activity) && NetworkUtils2.isAvailable()) {
                // The requested state is the inverse of the current one; a currently blocked
                // publisher sends false, which asks to unblock.
                val blocked = !publisher.isBlocked()
                // The callback's publisher shadows the parameter, and the button is redrawn from
                // that returned object's isBlocked rather than from the requested value. A failure
                // only toasts and leaves the button as it was.
                BlockHelper.changeBlockState(activity!!, publisher, blocked, true, 35) { publisher, succeed ->
                    if (ActivityUtils.isAlive(activity)) {
                        if (!succeed) {
                            ToastUtils.show(R.string.failed)
                        } else {
                            updateBlockButton(publisher.isBlocked(), view)
                            if (publisher.isBlocked()) {
                                ToastUtils.show(R.string.blocked_tips)
                            } else {
                                ToastUtils.show(R.string.unblocked_tips)
                            }
                        }
                    }
                }
            }
        }
    }
}
