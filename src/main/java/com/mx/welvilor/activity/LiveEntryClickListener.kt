/*
 * Opens the live entry for the publisher through LiveEntryHelper when the attached view is
 * clicked, using the fragment's context and the source tag "publisherPage".
 */
package com.mx.welvilor.activity

import android.view.View
import com.mx.welvilor.module.PublisherBean
import live.core.api.room.entry.LiveEntryHelper

internal class LiveEntryClickListener(private val publisher: PublisherBean, private val fragment: PublisherParentFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Throws if the fragment is detached when clicked, because of the non-null assertion on
        // context.
        LiveEntryHelper.getInstance().start(fragment.context!!, publisher, "publisherPage")
    }
}
