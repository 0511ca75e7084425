/*
 * The pager is built in code and given the id view_pager. Each page is inflated on demand and
 * tagged with its position, which is how play() and the download result find a page again. Only
 * the pages the ViewPager keeps as children exist, so players() covers those alone. Page
 * selection, onResume and onPause all call play(). A page created later starts playing only if it
 * is current while the activity is resumed. Destroying a page, or the activity, releases its
 * player.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.mx.welvilor.m.ListCache
import com.mx.welvilor.module.LocalDownloadEvent
import com.mx.welvilor.module.LocalItem
import com.mx.welvilor.module.LocalStatusItem
import com.mx.welvilor.view.ManagerPlayerView
import com.next.innovation.takatak.R
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Shows the saved files of the list handed over in ListCache "LocalItems", a page each, from the one
 * at the extra "position": a video plays (looping) while its page is shown and the screen resumed, a
 * picture or GIF shows; a swipe goes on through the list. From the status saver (extra "from_type" 7) a
 * status not yet saved has the list cell's download, which tells the list (LocalDownloadEvent); there
 * and from my downloads (2) a video has the GIF editor.
 */
class LocalDetailActivity : ActivityBase() {
    private lateinit var pager: ViewPager
    private var items: List<LocalItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Entries that are not LocalItem are dropped, so positions index this filtered list.
        items = ListCache.get("LocalItems")?.filterIsInstance<LocalItem>() ?: emptyList()
        val fromType = intent.getIntExtra("from_type", -1)
        pager = ViewPager(this)
        // A view id is needed for Android to save and restore the pager's state.
        pager.id = R.id.view_pager
        setContentView(pager)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = items.size

            // Each page's key object is its own view, so identity decides which view belongs to
            // which page.
            override fun isViewFromObject(view: View, page: Any) = view === page

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = layoutInflater.inflate(R.layout.item_local_page, container, false)
                // The tag is the position as an Int. play() compares it with currentItem, and
                // findViewWithTag uses it after a download.
                page.tag = position
                val item = items[position]
                val path = item.filePath
                val player = page.findViewById<ManagerPlayerView>(R.id.local_player)
                // Only names ending in .mp4 are treated as video. Every other file goes to Glide
                // as an image and the player is hidden.
                if (path.endsWith(".mp4")) {
                    player.obtainPlayer(this@LocalDetailActivity, path)
                        .setPlaying(position == pager.currentItem && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
                } else {
                    player.visibility = View.GONE
                    Glide.with(this@LocalDetailActivity).load(path).into(page.findViewById<ImageView>(R.id.local_image))
                }
                // The download button shows only for a status not yet saved, and only when opened
                // from type 7.
                if (fromType == 7 && item is LocalStatusItem && !item.isDownloaded) {
                    page.findViewById<View>(R.id.local_download).apply { visibility = View.VISIBLE }.setOnClickListener {
                        // Request code 3 ties the answer to onActivityResult. The position travels
                        // through DownloadActivity and comes back.
                        startActivityForResult(Intent(this@LocalDetailActivity, DownloadActivity::class.java)
                            .putExtra("localItem", item).putExtra("position", position), 3)
                    }
                }
                // The GIF editor is offered for .mp4 files when from_type is 2 or 7, and from_type
                // is passed along.
                if ((fromType == 2 || fromType == 7) && path.endsWith(".mp4")) {
                    page.findViewById<View>(R.id.local_gif).apply { visibility = View.VISIBLE }.setOnClickListener {
                        startActivity(Intent(this@LocalDetailActivity, VideoClipGifActivity::class.java)
                            .setData(Uri.fromFile(File(path))).putExtra("from_type", fromType))
                    }
                }
                container.addView(page)
                return page
            }

            // Releasing here means only the pages the pager still holds keep a player.
            override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
                (page as View).findViewById<ManagerPlayerView>(R.id.local_player).releasePlayer()
                container.removeView(page)
            }
        }
        pager.currentItem = intent.getIntExtra("position", 0)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // The argument is ignored, because play(true) reads the current page from the pager.
            override fun onPageSelected(position: Int) = play(true)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // The position comes back from DownloadActivity, which returns what this screen sent.
            val position = data!!.getIntExtra("position", -1)
            Toast.makeText(this, R.string.download_success_tips, Toast.LENGTH_SHORT).show()
            val item = items[position] as LocalStatusItem
            // The item is marked in place, so a page built again will not show the button.
            item.isDownloaded = true
            // The page may already be destroyed, in which case only the flag and the event take
            // effect.
            pager.findViewWithTag<View>(position)?.findViewById<View>(R.id.local_download)?.visibility = View.GONE
            // The event carries the item and its position so the list screen can update that cell.
            EventBus.getDefault().post(LocalDownloadEvent(item, position))
        }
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
        // Covers only the pages still attached; destroyed pages already released their players.
        players().forEach { it.releasePlayer() }
    }

    /**
     * Expects every child of the pager to be a page inflated by the adapter.
     */
    private fun players() = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<ManagerPlayerView>(R.id.local_player) }

    /** Plays the shown page's video when [playing] and pauses the others. */
    private fun play(playing: Boolean) = players().forEach {
        // Reads the tag from the player's parent, so the player must sit directly under the page
        // root. A video plays only when playing is true and its page is the current item.
        it.playerManager?.setPlaying(playing && (it.parent as View).tag == pager.currentItem)
    }
}
