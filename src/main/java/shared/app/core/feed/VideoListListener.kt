/*
 * The content grid calls this from its load handler, and only while that grid is resumed.
 */
package shared.app.core.feed

import com.mx.welvilor.module.FeedItem

/** Told when a content page's video list has loaded: the server's total and the videos shown. */
interface VideoListListener {
    fun onVideoListLoaded(total: Long, items: ArrayList<FeedItem>?)
}
