/*
 * A fragment pager adapter over a mixed list of FeedItem and AdItem entries. setList replaces the
 * list, appendList and addAdItem grow it, and each change calls notifyDataSetChanged.
 * getItemArguments packs each page's item, position, tab type, source and FromStack into a Bundle.
 * PageFragment binds from that Bundle, plays only while it is both the visible page and resumed,
 * and releases its player when the item changes or its view is destroyed.
 */
package com.mx.welvilor.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.mx.welvilor.action.ActionDialogFragment
import com.mx.welvilor.action.DetailActionListener
import com.mx.welvilor.action.FeedActionData
import base.app.main.listener.selectedItems
import com.mx.welvilor.activity.HashtagActivity
import com.mx.welvilor.activity.PublisherActivity
import com.mx.welvilor.ad.item.AdItem
import com.mx.welvilor.fragment.CommentListDialogFragment
import com.mx.welvilor.fragment.ReusedFragmentPagerAdapter
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.UploadSpecificBean
import com.mx.welvilor.utils.CountFormatter
import com.mx.welvilor.view.ManagerPlayerView
import com.mx.welvilor.view.VerticalViewPager
import com.mx.welvilor.view.richtext.RichTextView
import com.next.innovation.takatak.R

/**
 * Adapter of the home feed's vertical pager: one page per feed item, showing its poster,
 * publisher name and description. Page fragments are reused as the user swipes.
 */
open class FeedAdapter(
    fm: FragmentManager,
    private val viewPager: VerticalViewPager?,
    private val tabType: Int,
    private val source: String,
    private val fromStack: FromStack?
) : ReusedFragmentPagerAdapter(fm) {

    /**
     * Typed Any because ads and feed items sit side by side. An entry that is not a FeedItem gets
     * no KEY_ITEM in its arguments.
     */
    val list: MutableList<Any> = ArrayList()

    /**
     * Null clears the pager: the list is emptied and the pager is notified even when nothing is
     * added.
     */
    fun setList(items: List<Any>?) {
        list.clear()
        if (items != null) {
            list.addAll(items)
        }
        notifyDataSetChanged()
    }

    fun appendList(items: List<Any>?) {
        // Null or empty input returns before notifying, so an empty batch causes no pager refresh.
        if (items.isNullOrEmpty()) {
            return
        }
        list.addAll(items)
        notifyDataSetChanged()
    }

    /** Puts loaded [ads] after the feed items of a page of [feeds] before it is shown. */
    fun insertAds(feeds: MutableList<FeedItem>?, ads: List<AdItem>?) {
        // Changes only the caller's feeds list and never touches list or the pager, so the ads
        // appear only once that list is handed on. For example, 10 feeds and 2 ads give 12
        // entries, with the ads at 10 and 11.
        if (feeds == null || ads.isNullOrEmpty()) {
            return
        }
        feeds.addAll(ads)
    }

    /** An ad that arrived after its page was shown goes after the items already in the pager. */
    fun addAdItem(item: AdItem) {
        // Appended at the end wherever the ad's page was. With 7 entries, the ad becomes entry 7.
        list.add(item)
        notifyDataSetChanged()
    }

    /** Each page pauses its own player with its lifecycle, so there is nothing more to stop. */
    fun onPause() {}

    override fun getCount(): Int = list.size

    /**
     * POSITION_NONE makes the pager drop every page and ask for it again on each
     * notifyDataSetChanged. Pages are therefore rebuilt from fresh arguments, not matched to their
     * old positions.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    /**
     * The position stored here is the one the share control later passes to DetailActionListener.
     */
    override fun getItemArguments(position: Int): Bundle {
        val args = Bundle()
        (list[position] as? FeedItem)?.let { args.putParcelable(PageFragment.KEY_ITEM, it) }
        args.putInt(PageFragment.KEY_TAB_TYPE, tabType)
        args.putInt(PageFragment.KEY_POSITION, position)
        args.putString(PageFragment.KEY_SOURCE, source)
        FromStack.putToBundle(args, fromStack)
        return args
    }

    override fun getItem(position: Int): Fragment {
        val fragment = PageFragment()
        fragment.arguments = getItemArguments(position)
        return fragment
    }

    /**
     * One feed page: poster, publisher name and description of the item in its arguments, and the
     * stream FeedItem picks from its playList, played while the page is the pager's current one
     * and resumed; the publisher name opens the publisher's page, the share control the video's
     * action sheet. A reused page gets new
     * arguments, shown when it is next told its visibility.
     */
    class PageFragment : Fragment() {
        /**
         * The item currently drawn. bind compares its id to skip redrawing the same item, and play
         * reads its stream URL. onDestroyView clears it so a recreated view binds again.
         */
        private var shownItem: FeedItem? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.item_feed_page, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            bind(view)
        }

        /**
         * Runs from onViewCreated and from every setUserVisibleHint, so it must cost little when
         * nothing changed. The id check returns early for the same item; only a different item, or
         * a first bind, releases the old player and redraws the views.
         */
        private fun bind(view: View) {
            // With no item in the arguments, such as an entry that is not a FeedItem, the view is
            // left as it is.
            val item: FeedItem = arguments?.getParcelable(KEY_ITEM) ?: return
            if (item.id == shownItem?.id) return
            shownItem = item
            // The previous item's player is released before the views are repointed, so the old
            // stream is not left attached to this page.
            releasePlayer()
            val desc = view.findViewById<RichTextView>(R.id.feed_desc)
            // When buildSpannableText returns null, the plain description is shown. Taps on
            // mention and hashtag spans go to MentionClickListener.
            desc.text = desc.buildSpannableText(item.desc ?: "", item.specificList, MentionClickListener(this)) ?: item.desc
            val comment = view.findViewById<TextView>(R.id.feed_comment)
            comment.text = CountFormatter.format(item.commentCount)
            comment.setOnClickListener {
                val dialog = CommentListDialogFragment.newInstance(item, requireArguments().getInt(KEY_TAB_TYPE))
                // The count the dialog reports replaces the label, so the number stays current
                // without rebinding the page.
                dialog.setCommendCountListener { count -> comment.text = CountFormatter.format(count.toLong()) }
                dialog.show(childFragmentManager, "comment")
            }
            view.findViewById<View>(R.id.feed_share).setOnClickListener {
                val args = requireArguments()
                // Position and tab type come from the arguments at tap time; the item comes from
                // the bind that set this listener.
                val listener = DetailActionListener(item, args.getInt(KEY_POSITION), args.getInt(KEY_TAB_TYPE))
                ActionDialogFragment.newInstance(FeedActionData(item), listener, FromStack.fromBundle(args))
                    .show(childFragmentManager, "actionDialog")
            }
            view.findViewById<TextView>(R.id.feed_publisher_name).text = item.ownerName
            view.findViewById<TextView>(R.id.feed_publisher_name).setOnClickListener {
                PublisherActivity.start(requireActivity(), item.ownerId, null, item.ownerName, FromStack.fromBundle(arguments))
            }
            // Only the first poster's URL is used. With none, Glide is not called.
            val poster = item.posterList?.firstOrNull()?.url
            if (poster != null) {
                Glide.with(this).load(poster).into(view.findViewById<ImageView>(R.id.feed_poster))
            }
        }

        /** A tapped @mention of the description opens the mentioned user's page, a #hashtag the hashtag's page. */
        private class MentionClickListener(private val page: Fragment) : selectedItems<UploadSpecificBean> {
            override fun onItemClick(item: UploadSpecificBean) {
                // A span can be tapped after the page has left its activity. isAdded guards
                // requireActivity, which throws when the fragment is not attached.
                if (!page.isAdded) return
                // Only "mention" and "hashTag" act. A hashtag needs a non-empty id; a mention's id
                // is passed on as it is.
                if (item.type == "mention") {
                    PublisherActivity.start(page.requireActivity(), item.id, null, null)
                } else if (item.type == "hashTag" && !item.id.isNullOrEmpty()) {
                    HashtagActivity.start(page.requireActivity(), item.id, FromStack.fromBundle(page.arguments))
                }
            }
        }

        /**
         * Plays the shown item's chosen stream in this page's player. It returns quietly before
         * the view exists or when the item has no usable URL.
         */
        private fun play() {
            val playerView = view?.findViewById<ManagerPlayerView>(R.id.feed_player) ?: return
            val url = shownItem?.appropriatePlayInfo?.url
            if (url.isNullOrEmpty()) return
            playerView.obtainPlayer(requireContext(), url).setPlaying(true)
        }

        private fun releasePlayer() {
            view?.findViewById<ManagerPlayerView>(R.id.feed_player)?.releasePlayer()
        }

        /**
         * The view may not exist yet when the hint arrives; binding and playback then wait for
         * onViewCreated and onResume.
         */
        @Deprecated("The pager tells its pages their visibility this way")
        override fun setUserVisibleHint(isVisibleToUser: Boolean) {
            super.setUserVisibleHint(isVisibleToUser)
            val view = view ?: return
            bind(view)
            // Both conditions must hold. A page that becomes current while still paused waits for
            // onResume, which checks userVisibleHint.
            if (isVisibleToUser && isResumed) play() else pause()
        }

        @Suppress("DEPRECATION")
        override fun onResume() {
            super.onResume()
            // Only the pager's current page starts playing; neighbouring pages that the pager
            // keeps alive stay paused.
            if (userVisibleHint) play()
        }

        override fun onPause() {
            super.onPause()
            // Pauses whatever the visibility hint, so leaving the screen stops the current page's
            // playback.
            pause()
        }

        private fun pause() {
            view?.findViewById<ManagerPlayerView>(R.id.feed_player)?.playerManager?.setPlaying(false)
        }

        override fun onDestroyView() {
            // Releases the player while the view can still be found. Resetting shownItem makes the
            // next onViewCreated bind again instead of matching the old id.
            releasePlayer()
            shownItem = null
            super.onDestroyView()
        }

        companion object {
            /**
             * These keys are shared by getItemArguments and PageFragment; renaming one side alone
             * loses that value.
             */
            const val KEY_ITEM = "feedItem"
            const val KEY_TAB_TYPE = "tabType"
            const val KEY_SOURCE = "source"
            const val KEY_POSITION = "position"
        }
    }
}
