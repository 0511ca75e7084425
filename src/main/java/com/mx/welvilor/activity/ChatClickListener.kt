/*
 * Opens ChatActivity for the held publisher on each click, passing the host fragment's activity;
 * the SendToEvent argument is not kept.
 */
package com.mx.welvilor.activity

import android.view.View
import com.mx.welvilor.im.chat.ChatActivity
import com.mx.welvilor.event.SendToEvent
import com.mx.welvilor.module.PublisherBean

internal class ChatClickListener(private val publisher: PublisherBean, val fragment: PublisherParentFragment, listener: SendToEvent) : View.OnClickListener {
    override fun onClick(view: View?) {
        ChatActivity.start(fragment.activity, publisher)
    }
}
