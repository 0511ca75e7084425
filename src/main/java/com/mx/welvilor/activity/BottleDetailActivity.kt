/*
 * Opens on the item and page type that start puts in its intent and shows that one item in the
 * detail pager. The adapter is built with the type and an empty string and given the single item.
 * It is kept in a field so onDestroy can release it. Without an item extra the pager stays empty.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mx.welvilor.adapter.DetailPagerAdapter
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.view.VerticalViewPager
import com.next.innovation.takatak.R

/**
 * An opened bottle (a picked one, or one of the user's own in MyBottlesActivity's pages); [start]'s
 * type is the page it came from. Shows the item as the detail screens do: its page plays the stream or
 * shows the picture or GIF, with the message the bottle was thrown with.
 */
class BottleDetailActivity : ActivityBase() {
    companion object {
        @JvmStatic
        fun start(activity: Activity, item: FeedItem, type: Int) {
            activity.startActivity(Intent(activity, BottleDetailActivity::class.java).putExtra("item", item).putExtra("type", type))
        }
    }

    private var adapter: DetailPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_detail)
        findViewById<View>(R.id.detail_back).setOnClickListener { finish() }
        val pager = findViewById<VerticalViewPager>(R.id.view_pager)
        val adapter = DetailPagerAdapter(supportFragmentManager, pager, intent.getIntExtra("type", 0), "")
        this.adapter = adapter
        pager.adapter = adapter
        intent.getParcelableExtra<FeedItem>("item")?.let { adapter.addItems(listOf(it)) }
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.release()
    }
}
