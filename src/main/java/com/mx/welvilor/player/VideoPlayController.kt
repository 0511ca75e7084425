/*
 * Keeps at most one FeedBinder row playing and tracks it in playing. The scroll listener and the
 * page's own calls drive resume, which picks the first feed row on screen, releases the previous
 * one and starts the new one muted. pause only halts the player, while stop and release free it
 * and clear playing. The activity is held weakly, so once it is gone resume does nothing.
 */
package com.mx.welvilor.player

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.binder.FeedBinder
import com.mx.welvilor.fromstack.FromStack
import java.lang.ref.WeakReference

/**
 * Plays the video of the first search row shown in [list], muted and looping, one at a time: it moves on
 * when the list stops scrolling, pauses and resumes with the page, and stops when the page goes.
 */
class VideoPlayController(
    private val activity: WeakReference<FragmentActivity?>, private val fragment: Fragment,
    private val list: RecyclerView, private val fromStack: FromStack?
) {
    private var playing: FeedBinder.ViewHolder? = null

    init {
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only a settled list on a resumed page starts play, so a fling that ends while
                // the page is in the background plays nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && fragment.isResumed) resume()
            }
        })
    }

    /** Once the rows are laid out: the first row on screen plays (the one already playing goes on). */
    fun resume() = list.post {
        val context = activity.get() ?: return@post
        val layout = list.layoutManager as? LinearLayoutManager ?: return@post
        val first = layout.findFirstVisibleItemPosition()
        if (first < 0) return@post
        val holder = (first..layout.findLastVisibleItemPosition())
            .firstNotNullOfOrNull { list.findViewHolderForAdapterPosition(it) as? FeedBinder.ViewHolder } ?: return@post
        // When the first row is a new one, the old one is released first; if the new row then has
        // no URL, nothing plays.
        if (holder !== playing) stop()
        val url = holder.item?.appropriatePlayInfo?.url ?: return@post
        val player = holder.player.obtainPlayer(context, url)
        player.exoPlayer.volume = 0f
        playing = holder
        player.setPlaying(true)
    }

    fun pause() {
        playing?.player?.playerManager?.setPlaying(false)
    }

    fun stop() {
        playing?.let { release(it) }
        playing = null
    }

    /** A row that leaves the list lets its player go. */
    fun release(holder: FeedBinder.ViewHolder) {
        holder.player.releasePlayer()
        if (holder === playing) playing = null
    }
}
