/*
 * Connects a post grid's presenter and cells to the screen that hosts them.
 */
package host

import post.PostModel
import state.FeedLoadState

/** A post grid's host: its presenter hands it the load's state, its cells open their post. */
interface FeedHost {
    /**
     * Null when the grid is not tied to a lens.
     */
    fun getLensId(): String?

    fun setFeedLoadState(state: FeedLoadState)

    fun openVideoWithSameLens(position: Int, postModel: PostModel)
}
