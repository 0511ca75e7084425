/*
 * The contract a screen implements for publisher rows. onPublisherAction receives the start
 * callback and the completion callback, which a follow request calls in that order.
 */
package app.shared.core.publisher

import app.shared.core.network.FollowRequest
import com.mx.welvilor.module.PublisherBean

/** What a publisher row asks of its screen: follow, after-follow and open. */
interface PublisherItemListener {
    fun onPublisherAction(`object`: PublisherBean, position: Int, followTo: FollowRequest.Listener, success: FollowRequest.Completion)

    fun onPublisherFollow(data: PublisherBean)

    fun openPublisher(data: PublisherBean, position: Int)
}
