/*
 * A vertical pager of feed items whose selected position drives paging and a record of pages seen.
 * start() parks the list in ListCache under "DetailFeeds" and passes DetailParams in the intent,
 * and onCreate reads both back. The screen must be opened through start(), or the pager is empty.
 * onPageSelected widens firstSeen and lastSeen. On the last page, with a non-empty next and no
 * request in flight, it calls loadNext, whose callback appends the page and replaces next.
 * finish() posts the seen range and current index over EventBus before closing.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mx.welvilor.adapter.DetailPagerAdapter
import com.mx.welvilor.data.FeedCallback
import com.mx.welvilor.data.FeedManager
import com.mx.welvilor.detail.DetailParams
import com.mx.welvilor.event.DetailFeedsEvent
import com.mx.welvilor.event.DetailPositionEvent
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.m.ListCache
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.FeedList
import com.mx.welvilor.module.SearchGeneralBean
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.view.VerticalViewPager
import com.next.innovation.takatak.R
import org.greenrobot.eventbus.EventBus

/**
 * The video detail screen, opened on a feed list at [DetailParams.getPosition]. The list is handed
 * over in ListCache "DetailFeeds"; each item is a page of the vertical pager, and the page shown
 * plays. On the last page, a list opened with a `next` loads its next page into the pager; leaving
 * tells the list the page the user was on and the range of pages seen.
 */
class DetailActivity : ActivityBase(), VerticalViewPager.OnPageChangeListener {
    companion object {
        @JvmStatic
        fun start(activity: Activity?, feeds: List<FeedItem?>?, params: DetailParams, flags: Int, fromStack: FromStack?) {
            // A null activity starts nothing and leaves ListCache untouched.
            activity ?: return
            ListCache.put("DetailFeeds", feeds)
            val intent = Intent(activity, DetailActivity::class.java).addFlags(flags).putExtra("params", params)
            FromStack.putToIntent(intent, fromStack)
            activity.startActivity(intent)
        }
    }

    private var adapter: DetailPagerAdapter? = null
    private var params: DetailParams? = null
    /**
     * Cursor for the next page. Null or empty means no more paging.
     */
    private var next: String? = null
    /**
     * Blocks a second request while one is pending. Both callbacks clear it.
     */
    private var loading = false
    /**
     * firstSeen and lastSeen hold the lowest and highest page index shown. For example, opening at
     * 5, swiping to 7 and then back to 3 gives 3 and 7.
     */
    private var firstSeen = 0
    private var lastSeen = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = intent.getParcelableExtra<DetailParams>("params")
        this.params = params
        next = params?.next
        setContentView(R.layout.activity_single_detail)
        findViewById<View>(R.id.detail_back).setOnClickListener { finish() }
        val pager = findViewById<VerticalViewPager>(R.id.view_pager)
        val adapter = DetailPagerAdapter(supportFragmentManager, pager, params?.fromType ?: DetailParams.UN_SET, "")
        this.adapter = adapter
        pager.adapter = adapter
        // Null and non-FeedItem entries are dropped by filterIsInstance, so positions follow the
        // filtered list.
        adapter.addItems(ListCache.get("DetailFeeds")?.filterIsInstance<FeedItem>() ?: emptyList())
        pager.currentItem = params?.position ?: 0
        firstSeen = pager.currentItem
        lastSeen = pager.currentItem
        pager.addPageListener(this)
        // Called by hand because currentItem was set before the listener was added. This way, an
        // opening page that is already the last can still start loading.
        onPageSelected(pager.currentItem)
    }

    override fun onPageSelected(position: Int) {
        firstSeen = minOf(firstSeen, position)
        lastSeen = maxOf(lastSeen, position)
        // With 10 items, only position 9 qualifies. A missing params skips loading.
        if (position == (adapter?.count ?: 0) - 1 && !next.isNullOrEmpty() && !loading) loadNext(params ?: return)
    }

    /** The opening list's request for its next page: the nearby feed, the general search's videos, or the content feed. */
    private fun loadNext(params: DetailParams) {
        loading = true
        val callback = object : FeedCallback {
            override fun onSucceed(list: FeedList?) {
                loading = false
                // loading is cleared before the liveness check, so a late answer never leaves it
                // set.
                if (!ActivityUtils.isAlive(this@DetailActivity)) return
                // A null list or a null next in the answer stops further paging.
                next = list?.next
                adapter?.addItems(list?.feeds ?: emptyList())
            }

            override fun onFailed(code: Int, message: String?) {
                loading = false
            }
        }
        when (params.fromType) {
            // fromType 27 also sets the location and cursor on its FeedManager.
            27 -> FeedManager(27, next).apply { setParams(params.location, next) }.load(true, callback)
            // fromType 18 calls the search URL and adapts the videos part of SearchGeneralBean
            // into a FeedList for the shared callback.
            18 -> HttpClient.get(ApiUrls.searchGeneralUrl, mapOf("key" to params.searchWords, "queryId" to params.queryId, "next" to next),
                SearchGeneralBean::class.java, object : HttpClient.HttpCallback<SearchGeneralBean> {
                    override fun onSucceed(result: SearchGeneralBean?) =
                        callback.onSucceed(FeedList().apply { next = result?.videosBean?.next; feeds = result?.videosBean?.feeds })

                    override fun onFailed(code: Int, message: String?) = callback.onFailed(code, message)
                })
            else -> FeedManager(params.publisher, params.fromType, next).load(true, callback)
        }
    }

    override fun finish() {
        // Posted before super.finish(), so listeners get the seen range and current index as the
        // screen closes.
        EventBus.getDefault().post(DetailFeedsEvent(firstSeen, lastSeen))
        EventBus.getDefault().post(DetailPositionEvent(findViewById<VerticalViewPager>(R.id.view_pager).currentItem))
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.release()
    }
}
