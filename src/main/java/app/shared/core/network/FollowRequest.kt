/*
 * Groups the two single-method callbacks a follow request reports through, so that both Kotlin
 * lambdas and Java code can pass them: one for when the request leaves, and one with the result.
 */
package app.shared.core.network

import com.mx.welvilor.model.FollowResult
import com.mx.welvilor.module.PublisherBean

/** The two steps of a follow request that a row hands to its screen. */
object FollowRequest {
    /** Called when the request is sent: the row shows the pending state. */
    fun interface Listener {
        fun onFollowStart(publisher: PublisherBean)
    }

    /** Called with the server's answer (or [FollowResult.failed]). */
    fun interface Completion {
        fun onFollowResult(publisher: PublisherBean, result: FollowResult)
    }
}
