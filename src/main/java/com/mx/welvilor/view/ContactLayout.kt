/*
 * Row view for the contacts connect entry: it inflates its item layout, fills it for position 0,
 * and runs a given action on tap or right away.
 */
package com.mx.welvilor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mx.welvilor.n.AnalyticsEvent
import app.base.core.helper.ConnectItem
import com.next.innovation.takatak.R

class ContactLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, DEFAULT_TYPE) {
    companion object {
        private const val DEFAULT_TYPE = 0
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_connect_contacts, this)
    }

    fun bindConnectItem(pos: Int, auto: Boolean, action: () -> Unit) {
        // Only position 0 builds an item; any other pos makes item!! throw NullPointerException.
        val item = if (pos == 0) {
            ConnectItem("Contacts", R.drawable.ic_connect_contact, "Follow people you know")
        } else null
        // Only the title comes from the item; the icon and content text are set directly, and the
        // connect button is hidden so the arrow shows instead.
        with(item!!) {
            findViewById<AppCompatImageView>(R.id.iv_connect_icon).setImageResource(R.drawable.ic_connect_contact)
            findViewById<AppCompatTextView>(R.id.tv_connect_title).text = this.title
            findViewById<AppCompatTextView>(R.id.tv_connect_content).text = "Follow people you know"
            findViewById<AppCompatTextView>(R.id.iv_connect_button).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.iv_right_arrow).visibility = View.VISIBLE
        }
        setOnClickListener(ContactClickListener(action))
        // With auto the action runs at once, without the click event being logged.
        if (auto) {
            action()
        }
    }

    class ContactClickListener(private val callback: () -> Unit): View.OnClickListener {
        /**
         * Logs contactPageClicked with state connected before running the callback.
         */
        override fun onClick(v: View?) {
            val event = AnalyticsEvent.create("contactPageClicked")
            event.put("state", "connected")
            event.send(true)
            callback()
        }
    }
}
