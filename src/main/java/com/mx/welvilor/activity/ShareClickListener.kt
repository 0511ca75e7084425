/*
 * Click handler that passes the constructor's URL and the fragment's host activity to
 * ShareHelper.share.
 */
package com.mx.welvilor.activity

import android.view.View
import android.view.View.OnClickListener
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.utils.ShareHelper

class ShareClickListener(
    private val url: String,
    private val holder: PublisherInfoCallback,
    bean: PublisherBean
) : OnClickListener {

    override fun onClick(v: View) {
        // The fragment must be attached when clicked, since a null activity throws here.
        ShareHelper.share(holder.fragment.activity!!, url)
    }
}
