/*
 * Passes the tapped view's context and the ID fixed at construction to CopyUtil.copy on every
 * click.
 */
package com.mx.welvilor.activity

import android.view.View
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.utils.CopyUtil

/** A tap on the publisher header's ID copies the ID. */
class TakaIdClickListener(private val takaId: String?, holder: PublisherInfoCallback, bean: PublisherBean) : View.OnClickListener {
    override fun onClick(v: View) = CopyUtil.copy(v.context, takaId)
}
