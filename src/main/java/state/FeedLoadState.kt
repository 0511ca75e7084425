/*
 * Loading is a singleton object; Loaded and Error are plain classes, so their instances compare by
 * identity.
 */
package state

import post.PostModel

/** Where a feed's load stands. */
sealed class FeedLoadState {
    object Loading : FeedLoadState()
    class Loaded(val posts: List<PostModel>) : FeedLoadState()
    class Error(val message: String) : FeedLoadState()
}
