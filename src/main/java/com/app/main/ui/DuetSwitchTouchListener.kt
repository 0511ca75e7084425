package com.app.main.ui

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.mx.welvilor.activity.VideoPermissionActivity
import com.next.innovation.takatak.R

/** A touch on the duet switch: it is locked and the opposite of the video's setting is posted. */
class DuetSwitchTouchListener(private val activity: VideoPermissionActivity) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action != MotionEvent.ACTION_DOWN) return false
        activity.findViewById<SwitchCompat>(R.id.allow_duet_switch).isEnabled = false
        activity.updatePermission(hashMapOf("allowDuet" to if (activity.feedItem?.allowDuet == 1) 0 else 1))
        return true
    }
}
