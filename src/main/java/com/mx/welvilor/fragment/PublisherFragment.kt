/*
 * Shows a publisher's feed items in a three-column grid and records which items have come into
 * view. The fragment arguments carry a publisher id and an index, and that index doubles as the
 * type given to the item binder and to TrackStore. Tracking runs when scrolling settles, or when
 * an UpdatePositionsCommand whose index matches arrives. trackItems compares the new visible range
 * with the one stored in firstPosition and lastPosition and passes the newly shown positions to
 * trackRangeItems. trackRangeItems turns the FeedItems at those positions into FeedTrackItems and
 * saves them as JSON.
 */
package com.mx.welvilor.fragment

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mx.welvilor.binder.FeedItemBinder
import com.mx.welvilor.k.Command
import com.mx.welvilor.list.JoyRecyclerView
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.FeedTrackItem
import com.mx.welvilor.utils.DebugLog
import com.mx.welvilor.utils.TrackStore
import com.mx.welvilor.view.SpaceItemDecoration
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublisherFragment : PublisherFragmentBase() {

    private var recyclerManager: GridLayoutManager? = null
    private var adapter: MultiTypeAdapter? = null

    private var trackItemList: ArrayList<FeedTrackItem>? = null
    private var firstPosition = 0
    private var lastPosition = 0

    companion object {

        /**
         * The id and index are stored under the keys "id" and "index", which getPublisherId and
         * getType read back.
         */
        fun newInstance(id: String, index: Int): PublisherFragment {
            val args = Bundle()
            args.putString("id", id)
            args.putInt("index", index)
            val fragment = PublisherFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * EventBus delivers this on the main thread, which RecyclerView access needs. The command
     * tracks only if its index equals this fragment's getType().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(command: UpdatePositionsCommand) {
        command.execute(this)
    }

    override fun getPublisherId(): String? {
        return arguments?.getString("id")
    }

    /**
     * Bundle.getInt gives 0 for a missing key, so this is null only when arguments is null.
     */
    override fun getType(): Int? {
        return arguments?.getInt("index")
    }

    override fun initRecycleViewLayout(recyclerView: JoyRecyclerView?) {
        // An IndexOutOfBoundsException during layout is logged and dropped instead of crashing,
        // and predictive item animations are turned off.
        recyclerManager = object : GridLayoutManager(activity, 3) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                // Layout can fail while the adapter data changes underneath; swallow it instead of crashing.
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    DebugLog.e("TAG", "meet a IOOBE in RecyclerView")
                }
            }

            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }

        recyclerView?.setPrefetchLoadMoreThreshold(3)
        recyclerView?.layoutManager = recyclerManager
        val desPadding = resources.getDimensionPixelSize(R.dimen.dp2)
        // Throws if the fragment is not attached to a context.
        val context = context ?: throw NullPointerException()
        recyclerView?.addItemDecoration(SpaceItemDecoration(desPadding, ContextCompat.getColor(context, android.R.color.transparent)))
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the idle state triggers tracking, and it always uses the incremental
                // loadMore path.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackItems(true)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    override fun initAdapter(adapter: MultiTypeAdapter?) {
        this.adapter = adapter
        adapter?.register(FeedItem::class.java, FeedItemBinder(getType()))
    }

    private fun trackItems(loadMore: Boolean) {
        // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing is
        // visible. trackRangeItems skips such negative positions.
        val first = recyclerManager?.findFirstVisibleItemPosition() ?: throw NullPointerException()
        val last = recyclerManager?.findLastVisibleItemPosition()?: throw NullPointerException()
        val preFirstPosition = firstPosition
        val preLastPosition = lastPosition
        firstPosition = first
        lastPosition = last
        if (!loadMore) {
            DebugLog.d("PublisherFragment", "trackItems0")
            trackRangeItems(firstPosition, lastPosition)
        } else {
            // Only track the part of the visible range that was not visible before.
            if (lastPosition > preLastPosition) {
                // Scrolling down: if the previous range was 3..8, a new range of 6..11 tracks only
                // 9..11, while 12..17 tracks the whole of 12..17.
                if (firstPosition > preLastPosition) {
                    DebugLog.d("PublisherFragment", "trackItems1")
                    trackRangeItems(firstPosition, lastPosition)
                } else {
                    DebugLog.d("PublisherFragment", "trackItems2")
                    trackRangeItems(preLastPosition + 1, lastPosition)
                }
            } else {
                // Scrolling up: if the previous range was 9..14, a new range of 3..8 tracks all of
                // 3..8, while 6..11 tracks only 6..8. A range that neither extends past the old
                // end nor starts before the old start tracks nothing, but it still replaces the
                // stored bounds.
                if (firstPosition < preFirstPosition) {
                    if (lastPosition < preFirstPosition) {
                        DebugLog.d("PublisherFragment", "trackItems3")
                        trackRangeItems(firstPosition, lastPosition)
                    } else {
                        DebugLog.d("PublisherFragment", "trackItems4")
                        trackRangeItems(firstPosition, preFirstPosition - 1)
                    }
                }
            }
        }
        DebugLog.d("PublisherFragment", "trackItemsFirst=$firstPosition,last=$lastPosition")
    }

    /**
     * The list is reset on every call, so each save holds only this range. Positions outside 0
     * until items.size are ignored.
     */
    private fun trackRangeItems(startPos: Int, endPos: Int) {
        if (trackItemList.isNullOrEmpty()) {
            trackItemList = ArrayList()
        } else {
            trackItemList?.clear()
        }
        run {
            var i = startPos
            while (i <= endPos) {
                if (adapter?.items?.let { i < it.size } == true && i >= 0) {
                    val get = adapter?.items?.get(i)
                    if (get is FeedItem) {
                        DebugLog.d("PublisherFragment", "trackItemsRange=$i")
                        val track = FeedTrackItem(get.id, get.stringType, get.requestId,
                            get.publisher?.id, i)
                        trackItemList?.add(track)
                    } else {
                        // Each non-FeedItem position inside the range lowers the stored
                        // lastPosition by one, which moves the baseline the next trackItems call
                        // compares against.
                        lastPosition--
                    }
                }
                i++
            }
        }
        // Nothing is saved when the range held no FeedItem. Gson writes the list as a JSON array
        // of FeedTrackItem objects.
        if (!trackItemList.isNullOrEmpty()) {
            val listString = Gson().toJson(trackItemList)
            TrackStore.save(listString, getType())
        }
    }

    /**
     * force is passed to trackItems as loadMore, so false re-tracks the whole visible range
     * instead of only the new part.
     */
    class UpdatePositionsCommand(private val force: Boolean, private val index: Int) : Command<PublisherFragment> {

        override fun execute(context: PublisherFragment) {
            if (index == context.getType()) {
                context.trackItems(force)
            }
        }

    }
}
