/*
 * Implemented by a screen, or by PublisherItemBinder's own listener. onItemMenuClick also receives
 * the row's two follow callbacks, which update the button.
 */
package app.base.core.listener

import app.shared.core.network.FollowRequest
import com.mx.welvilor.module.PublisherBean

/** What a publisher row of a search list asks of its screen: open the live room, follow, open. */
interface PublisherActionListener {
    fun onLiveClick(bean: PublisherBean)

    fun onItemMenuClick(bean: PublisherBean, position: Int, holder: FollowRequest.Listener, listener: FollowRequest.Completion)

    fun onItemClick(bean: PublisherBean, position: Int)
}
