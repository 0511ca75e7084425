/*
 * Adapts a PublisherActionListener to the PublisherItemListener that ContactItemBinder takes,
 * passing layoutId and showContent through unchanged. Each method of the object is a one-line
 * forward, so the row's behaviour depends entirely on the screen's listener and on when
 * ContactItemBinder calls these.
 */
package app.base.core.binder

import app.base.core.listener.PublisherActionListener
import app.shared.core.binder.ContactItemBinder
import app.shared.core.network.FollowRequest
import app.shared.core.publisher.PublisherItemListener
import com.mx.welvilor.event.FollowStateEvent
import com.mx.welvilor.module.PublisherBean

/**
 * The suggested-contact row of [ContactItemBinder] for a screen that takes its rows' actions as a
 * [PublisherActionListener]: follow goes to onItemMenuClick, the row to onItemClick, and a follow
 * that went through is told to the other lists by [FollowStateEvent].
 */
class SuggestContactItemBinder(layoutId: Int, listener: PublisherActionListener, showContent: Boolean) :
    ContactItemBinder(layoutId, object : PublisherItemListener {
        /**
         * followTo and success are the row's two follow callbacks and are handed on as they are.
         */
        override fun onPublisherAction(
            `object`: PublisherBean, position: Int, followTo: FollowRequest.Listener, success: FollowRequest.Completion
        ) = listener.onItemMenuClick(`object`, position, followTo, success)

        /**
         * The broadcast happens here; the screen's listener is not told of the follow.
         */
        override fun onPublisherFollow(data: PublisherBean) = FollowStateEvent.post(data)

        override fun openPublisher(data: PublisherBean, position: Int) = listener.onItemClick(data, position)
    }, showContent)
