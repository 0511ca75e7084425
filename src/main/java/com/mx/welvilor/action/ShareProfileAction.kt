package com.mx.welvilor.action

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.mx.welvilor.module.PublisherBean

/** The profile sheet's share option: the link to [publisher]'s page. */
class ShareProfileAction(val publisher: PublisherBean?) : ActionOptions() {
    /** Shares the app link of the publisher's page as text; nothing without a publisher. */
    fun share(activity: Activity) {
        val id = publisher?.id ?: return
        val link = Uri.parse("exampleapp://app.example/page/publisher").buildUpon().appendQueryParameter("id", id).build()
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link.toString())
        activity.startActivity(Intent.createChooser(send, null))
    }
}
