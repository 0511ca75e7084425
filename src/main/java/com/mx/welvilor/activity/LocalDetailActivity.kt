package com.mx.welvilor.activity

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.mx.welvilor.m.ListCache
import com.mx.welvilor.module.LocalItem

/**
 * Shows one saved file of the list handed over in ListCache "LocalItems" (extra "position").
 * Its full screen (paging, share, delete) is a later issue.
 */
class LocalDetailActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val item = ListCache.get("LocalItems")?.getOrNull(intent.getIntExtra("position", 0)) as? LocalItem
        val image = ImageView(this)
        setContentView(image)
        Glide.with(image).load(item?.filePath).into(image)
    }
}
