/*
 * Base for grid screens that list drift-bottle items in a JoyRecyclerView with refresh and
 * load-more, leaving data loading, adapter item types and extra view setup to subclasses.
 * onActivityCreated wires the screen in a fixed order: initRecyclerView, a five-column layout
 * manager, the refresh and load-more listener, an empty MultiTypeAdapter completed by initAdapter,
 * the retry layout, and then a first refresh. Item clicks arrive as ItemClickCommand objects on
 * the default EventBus. Each command checks the subclass type and the position before it opens
 * BottleDetailActivity with a copy of the item.
 */
package com.mx.welvilor.fragment

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.activity.BottleDetailActivity
import com.mx.welvilor.k.Command
import com.mx.welvilor.k.CommandDispatcher
import com.mx.welvilor.list.JoyRecyclerView
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.utils.Logger
import com.mx.welvilor.u.ParcelHelper
import com.mx.welvilor.view.ReloadLayout
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class DriftBottleFragmentBase : Fragment() {
    private var recyclerManager: GridLayoutManager? = null
    protected var adapter: MultiTypeAdapter? = null
    protected val handler = Handler()

    /**
     * Called on the main thread for each ItemClickCommand posted to the default EventBus; every
     * registered fragment receives it, and execute filters by type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(command: ItemClickCommand) {
        command.execute(this)
    }

    /**
     * Returns true when the host activity is missing, finishing or (from API 17) destroyed, or
     * when the fragment is not added or is detached; an added, attached fragment with a live
     * activity gives false.
     */
    fun isFragmentGone(): Boolean {
        if (activity == null || activity!!.isFinishing) {
            return true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity!!.isDestroyed) {
                return true
            }
        }
        return !(isAdded && !isDetached)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered here and unregistered in onDestroy; a fragment recreated after
        // onDestroyView is already registered, so it is not registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val recyclerView = requireView().findViewById<JoyRecyclerView>(R.id.recycler_view)
        initRecyclerView(recyclerView)
        requireView().findViewById<JoyRecyclerView>(R.id.recycler_view).setEnablePrefetchLoadMore(true)
        requireView().findViewById<JoyRecyclerView>(R.id.recycler_view).enableLoadMore()
        requireView().findViewById<JoyRecyclerView>(R.id.recycler_view).enableRefresh()
        // Uses five spans per row with predictive item animations switched off; onLayoutChildren
        // only calls through.
        recyclerManager = object : GridLayoutManager(activity, 5) {
            override fun onLayoutChildren(
                recycler: RecyclerView.Recycler,
                state: RecyclerView.State
            ) {
                super.onLayoutChildren(recycler, state)
            }

            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }

        // Feed items take one column, every other item spans the whole row
        recyclerManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Reads the items from the adapter set on the view: a FeedItem takes 1 of the 5 spans,
            // any other item takes all 5, and a null item list falls back to 1.
            override fun getSpanSize(position: Int): Int {
                val view = requireView().findViewById<RecyclerView>(R.id.recycler_view)
                val adapter = view?.adapter as MultiTypeAdapter

                adapter.items?.apply {
                    return if (this[position] is FeedItem) 1 else 5
                }

                return 1
            }

        }
        requireView().findViewById<JoyRecyclerView>(R.id.recycler_view).setPrefetchLoadMoreThreshold(5)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = recyclerManager

        // Load-more calls loadData(true) and refresh calls loadData(false), so subclasses tell the
        // two apart only by that flag.
        requireView().findViewById<JoyRecyclerView>(R.id.recycler_view).setOnActionListener(object : JoyRecyclerView.OnActionListener {
            override fun onLoadMore() {
                loadData(true)
                Logger.log("DriftBottleFragmentBase", "onLoadMore")
            }

            override fun onRefresh() {
                loadData(false)
                Logger.log("DriftBottleFragmentBase", "onRefresh")
            }
        })

        // The adapter starts with an empty list and is created before initAdapter runs and before
        // setAdapter hands it to the view.
        adapter = MultiTypeAdapter(ArrayList<Any>())
        initAdapter()

        requireView().findViewById<JoyRecyclerView>(R.id.recycler_view).setAdapter(adapter)
        requireView().findViewById<ReloadLayout>(R.id.bottle_retry).setReloadCallback(object : ReloadLayout.ReloadCallback {
            // Resets and hides the retry layout, then reloads from the start and shows the refresh
            // indicator, the same steps as the first load below.
            override fun onReload() {
                requireView().findViewById<ReloadLayout>(R.id.bottle_retry).reset()
                requireView().findViewById<FrameLayout>(R.id.bottle_retry).visibility = View.GONE
                loadData(false)
                requireView().findViewById<JoyRecyclerView>(R.id.recycler_view).showRefreshing()
            }
        })
        // The first load is a refresh, not a load-more, and the indicator is shown right after the
        // request starts.
        loadData(false)
        requireView().findViewById<JoyRecyclerView>(R.id.recycler_view).showRefreshing()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_drift_bottle_base, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onActivityCreated, so commands stop reaching this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    protected abstract fun initRecyclerView(recyclerView: JoyRecyclerView)
    protected abstract fun loadData(isLoadMore: Boolean)
    /**
     * Compared with ItemClickCommand.type, so a command acts only on a fragment of the matching
     * type.
     */
    protected abstract val type: Int
    protected abstract fun initAdapter()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Carries the clicked position and the fragment type it belongs to; post hands it on, and
     * execute applies it to a fragment.
     */
    class ItemClickCommand(private val position: Int, private val type: Int) : Command<DriftBottleFragmentBase> {
        override fun execute(fragment: DriftBottleFragmentBase) {
            if (type == fragment.type && fragment.adapter?.items != null) {
                // The position must fall inside the current items: position 7 with 5 items, or -1,
                // does nothing, and so does a non-FeedItem at that position.
                if (position >= 0) {
                    fragment.adapter?.items?.apply {
                        if (position < this.size && this[position] is FeedItem) {
                            // Open the detail screen with a copy so the list item stays untouched
                            ParcelHelper.copy(this[position] as FeedItem).let {
                                BottleDetailActivity.start(fragment.activity!!, it, type)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Hands this command to CommandDispatcher instead of running it directly.
         */
        override fun post() {
            CommandDispatcher.dispatch(this)
        }
    }
}
