/*
 * Shows one follow list in an MxRecyclerView; the fragment itself is the refresh and load-more
 * listener, and the first load starts through the list's startRefresh. onRefresh clears the
 * cursor, and loadData sends the user id and cursor. Each result either replaces or extends
 * publishers, the list the adapter shows.
 */
package com.mx.welvilor.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.core.binder.PublisherItemBinder
import app.base.core.common.HashTagResponseCallback
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.model.FollowListBean
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter

/**
 * One page of FollowingActivity: the followers or the followed users ("following_type") of
 * "userId", paged by the server's "next" cursor; a row opens the publisher and its button follows.
 */
class FollowingListFragment : BaseFragment(), MxRecyclerView.RefreshActionListener {
    /**
     * The adapter's backing list, passed in its constructor and set again after each load.
     */
    private val publishers = ArrayList<PublisherBean>()
    private val adapter = MultiTypeAdapter(publishers)
    private var nextCursor: String? = null
    /**
     * Looked up on each use, so it is null once the view is gone.
     */
    private val list get() = view?.findViewById<MxRecyclerView>(R.id.recycler_view)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_following_list, container, false)

    override fun onViewCreated(root: View) {
        val userId = arguments?.getString("userId")
        // Defaults to follower, the same default loadData uses for the URL.
        val followType = arguments?.getString("following_type") ?: "follower"
        adapter.register(PublisherBean::class.java, PublisherItemBinder(requireActivity(), userId, followType, FROM_FOLLOW_LIST, fromStack()))
        // The view exists here, so list is not null.
        list!!.layoutManager = LinearLayoutManager(requireContext())
        list!!.setOnActionListener(this)
        list!!.adapter = adapter
        list!!.startRefresh()
    }

    override fun onRefresh() {
        // An empty cursor asks for the first page.
        nextCursor = ""
        loadData(false)
    }

    override fun onLoadMore() = loadData(true)

    private fun loadData(loadMore: Boolean) {
        // A load-more with no cursor means the last page was already reached.
        if (loadMore && TextUtils.isEmpty(nextCursor)) return
        val params = hashMapOf<String, Any?>("userId" to arguments?.getString("userId"), "next" to nextCursor)
        HttpClient.get(ApiUrls.followingListUrl(arguments?.getString("following_type") ?: "follower"), params,
            FollowListBean::class.java, object : HashTagResponseCallback {
                override fun onFailed(code: Int, msg: String?) {
                    if (view == null) return
                    list?.stopRefresh()
                    // On failure, has-more follows the old cursor, so load-more can try the same
                    // page again.
                    list?.setHasMore(!TextUtils.isEmpty(nextCursor))
                    list?.showLoadMoreState(false)
                }

                override fun onSucceed(obj: Any?) {
                    // The cast runs before the view check; a null result ends up as an empty page.
                    val data = obj as FollowListBean?
                    if (view == null) return
                    list?.stopRefresh()
                    list?.setHasMore(!TextUtils.isEmpty(data?.next))
                    // A refresh replaces the list; a load-more appends the next page.
                    if (!loadMore) publishers.clear()
                    data?.followList?.let { publishers.addAll(it) }
                    // A page without next leaves the cursor null, so the next load-more returns at
                    // once.
                    nextCursor = data?.next
                    adapter.items = publishers
                    adapter.notifyDataSetChanged()
                    list?.showLoadMoreState(true)
                }
            })
    }

    companion object {
        /** The fromType of follows from these lists (chosen here: the code names none). */
        private const val FROM_FOLLOW_LIST = 8
    }
}
