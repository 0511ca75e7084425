/*
 * A tab fragment that inflates one layout and writes its title string into it; the two tabs below
 * differ only by that string resource.
 */
package com.mx.welvilor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.next.innovation.takatak.R

/** A tab of the four-tab host whose content is not in this copy: its title. */
open class PlainTabFragment(private val title: Int) : BaseFragment() {
    /**
     * title is a string resource id, so setText looks the text up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_plain_tab, container, false).apply { findViewById<TextView>(R.id.plain_tab_title).setText(title) }
}

/** The discover tab. */
class DiscoverFragment : PlainTabFragment(R.string.tab_discover)

/** The notifications tab. */
class NotificationsFragment : PlainTabFragment(R.string.tab_notifications)
