package com.app.main.ui

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.mx.welvilor.activity.VideoPermissionActivity
import com.next.innovation.takatak.R

/** A touch on the comments switch: it is locked and the opposite of the video's setting is posted. */
class CommentSwitchTouchListener(private val activity: VideoPermissionActivity) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action != MotionEvent.ACTION_DOWN) return false
        activity.findViewById<SwitchCompat>(R.id.switch_comments).isEnabled = false
        activity.updatePermission(hashMapOf("commentPrivacy" to if (activity.feedItem?.commentPrivacy == 0) 1 else 0))
        return true
    }
}
