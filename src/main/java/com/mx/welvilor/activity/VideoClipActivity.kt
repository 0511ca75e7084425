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

        /**
         * SendBottleInfoActivity is not in the build yet (it waits for PlayerManager), so it is named,
         * not referenced; the extras are the ones its Starter puts.
         */
        @JvmStatic
        fun startSendBottleInfo(from: Activity, uri: Uri, startTime: Long, endTime: Long, type: Int) {
            val intent = Intent().setClassName(from, "com.mx.welvilor.activity.SendBottleInfoActivity")
            intent.data = uri
            intent.putExtra("start_time", startTime)
            intent.putExtra("end_time", endTime)
            intent.putExtra("type", type)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            from.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.data?.let { startSendBottleInfo(this, it, 0, 0, 0) }
        finish()
    }
}
