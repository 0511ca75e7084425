package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mx.welvilor.adapter.DetailPagerAdapter
import com.mx.welvilor.detail.DetailParams
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.m.ListCache
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.view.VerticalViewPager
import com.next.innovation.takatak.R

/**
 * The video detail screen, opened on a feed list at [DetailParams.getPosition]. The list is handed
 * over in ListCache "DetailFeeds"; each item is a page of the vertical pager, and the page shown
 * plays.
 */
class DetailActivity : ActivityBase() {
    companion object {
        @JvmStatic
        fun start(activity: Activity?, feeds: List<FeedItem?>?, params: DetailParams, flags: Int, fromStack: FromStack?) {
            activity ?: return
            ListCache.put("DetailFeeds", feeds)
            val intent = Intent(activity, DetailActivity::class.java).addFlags(flags).putExtra("params", params)
            FromStack.putToIntent(intent, fromStack)
            activity.startActivity(intent)
        }
    }

    private var adapter: DetailPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = intent.getParcelableExtra<DetailParams>("params")
        setContentView(R.layout.activity_single_detail)
        findViewById<View>(R.id.detail_back).setOnClickListener { finish() }
        val pager = findViewById<VerticalViewPager>(R.id.view_pager)
        val adapter = DetailPagerAdapter(supportFragmentManager, pager, params?.fromType ?: DetailParams.UN_SET, "")
        this.adapter = adapter
        pager.adapter = adapter
        adapter.addItems(ListCache.get("DetailFeeds")?.filterIsInstance<FeedItem>() ?: emptyList())
        pager.currentItem = params?.position ?: 0
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.release()
    }
}
