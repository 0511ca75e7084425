/*
 * Row actions on a person list; the live badge reports only the bean, with no position.
 */
package com.mx.welvilor.listener

import com.mx.welvilor.module.PublisherBean

/** A person row's follow button, the row itself and its live badge. */
interface PublisherClickListener {
    fun onFollowClick(bean: PublisherBean, pos: Int)

    fun onPublisherClick(bean: PublisherBean, pos: Int)

    fun onLiveClick(bean: PublisherBean)
}
