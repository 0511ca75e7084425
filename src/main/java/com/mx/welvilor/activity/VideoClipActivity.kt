/*
 * A pass-through screen: it is started with a video Uri as its intent data, hands that Uri on to
 * SendBottleInfoActivity and closes itself in the same onCreate.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * The clip step of a video bottle. Its trimming screen is not in this copy, so the whole video
 * goes on to SendBottleInfoActivity untrimmed (start and end 0).
 */
class VideoClipActivity : ActivityBase() {
    companion object {
        @JvmStatic
        fun start(activity: Activity, uri: Uri) {
            activity.startActivity(Intent(activity, VideoClipActivity::class.java).setData(uri))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the intent has no data, nothing is forwarded. The screen still finishes on the next
        // line, so it never stays open.
        intent.data?.let { SendBottleInfoActivity.start(this, it, 0, 0, 0) }
        finish()
    }
}
