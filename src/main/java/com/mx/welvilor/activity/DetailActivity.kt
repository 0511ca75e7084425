package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.mx.welvilor.detail.DetailParams
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.m.ListCache
import com.mx.welvilor.module.FeedItem

/**
 * The video detail screen, opened on a feed list at [DetailParams.getPosition]. The list is handed
 * over in ListCache "DetailFeeds". Shows the cover of that item; its full screen (paging, player,
 * actions) is not in this copy.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = intent.getParcelableExtra<DetailParams>("params")
        val item = ListCache.get("DetailFeeds")?.getOrNull(params?.position ?: 0) as? FeedItem
        val image = ImageView(this)
        setContentView(image)
        Glide.with(image).load(item?.largeThumbnail).into(image)
    }
}
