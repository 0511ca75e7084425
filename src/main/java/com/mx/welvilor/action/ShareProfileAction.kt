/*
 * Keeps the publisher and its videos for the profile sheet, which offers send to only when the
 * publisher is set. share puts the page link in a plain-text chooser; sendTo passes both to the
 * chat share flow.
 */
package com.mx.welvilor.action

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.mx.welvilor.module.ChatPublisherBean
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.PublisherBean
import shared.app.core.share.ChatShareOptions

/** The profile sheet's share options: the link to [publisher]'s page, and its chat card with [feeds] (the page's videos). */
class ShareProfileAction(val publisher: PublisherBean?, private val feeds: List<FeedItem>?) : ActionOptions() {
    /** Shares the app link of the publisher's page as text; nothing without a publisher. */
    fun share(activity: Activity) {
        val id = publisher?.id ?: return
        // appendQueryParameter encodes the id, so spaces or ampersands in it do not break the
        // link.
        val link = Uri.parse("exampleapp://app.example/page/publisher").buildUpon().appendQueryParameter("id", id).build()
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link.toString())
        activity.startActivity(Intent.createChooser(send, null))
    }

    /** "Send to": the publisher's card goes to picked chat users, as the sound page's sheet does. */
    fun sendTo(activity: Activity) = ChatShareOptions(ChatPublisherBean(publisher, feeds)).sendTo(activity)
}
