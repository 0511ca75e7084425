package com.mx.welvilor.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.mx.welvilor.m.ListCache
import com.mx.welvilor.module.LocalItem
import com.mx.welvilor.view.ManagerPlayerView
import com.next.innovation.takatak.R

/**
 * Shows the saved files of the list handed over in ListCache "LocalItems", a page each, from the one
 * at the extra "position": a video plays (looping) while its page is shown and the screen resumed, a
 * picture or GIF shows; a swipe goes on through the list.
 */
class LocalDetailActivity : ActivityBase() {
    private lateinit var pager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val items = ListCache.get("LocalItems")?.filterIsInstance<LocalItem>() ?: emptyList()
        pager = ViewPager(this)
        pager.id = R.id.view_pager
        setContentView(pager)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = items.size

            override fun isViewFromObject(view: View, page: Any) = view === page

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = layoutInflater.inflate(R.layout.item_local_page, container, false)
                page.tag = position
                val path = items[position].filePath
                val player = page.findViewById<ManagerPlayerView>(R.id.local_player)
                if (path.endsWith(".mp4")) {
                    player.obtainPlayer(this@LocalDetailActivity, path)
                        .setPlaying(position == pager.currentItem && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
                } else {
                    player.visibility = View.GONE
                    Glide.with(this@LocalDetailActivity).load(path).into(page.findViewById<ImageView>(R.id.local_image))
                }
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
                (page as View).findViewById<ManagerPlayerView>(R.id.local_player).releasePlayer()
                container.removeView(page)
            }
        }
        pager.currentItem = intent.getIntExtra("position", 0)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = play(true)
        })
    }

    override fun onResume() {
        super.onResume()
        play(true)
    }

    override fun onPause() {
        super.onPause()
        play(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        players().forEach { it.releasePlayer() }
    }

    private fun players() = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<ManagerPlayerView>(R.id.local_player) }

    /** Plays the shown page's video when [playing] and pauses the others. */
    private fun play(playing: Boolean) = players().forEach {
        it.playerManager?.setPlaying(playing && (it.parent as View).tag == pager.currentItem)
    }
}
