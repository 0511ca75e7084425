package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.mx.welvilor.module.FeedItem

/**
 * An opened bottle (a picked one, or one of the user's own in MyBottlesActivity's pages); [start]'s
 * type is the page it came from. Shows the item's cover; its full screen is not in this copy.
 */
class BottleDetailActivity : ActivityBase() {
    companion object {
        @JvmStatic
        fun start(activity: Activity, item: FeedItem, type: Int) {
            activity.startActivity(Intent(activity, BottleDetailActivity::class.java).putExtra("item", item).putExtra("type", type))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val item = intent.getParcelableExtra<FeedItem>("item")
        val image = ImageView(this)
        setContentView(image)
        Glide.with(image).load(item?.largeThumbnail).into(image)
    }
}
