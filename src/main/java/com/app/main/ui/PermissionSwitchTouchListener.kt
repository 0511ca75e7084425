/*
 * Only ACTION_DOWN is handled and consumed; every other event returns false and falls through. The
 * request flips the current value: 0 sends 1, while 1 or an unknown (null) value sends 0.
 */
package com.app.main.ui

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.mx.welvilor.activity.VideoPermissionActivity

/**
 * A touch on one of the video permission switches: the switch is locked and the opposite of the
 * video's [key] setting (0 or 1, read by [current]) is posted; the answer unlocks it.
 */
open class PermissionSwitchTouchListener(
    private val activity: VideoPermissionActivity,
    private val switchId: Int,
    private val key: String,
    private val current: () -> Int?
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action != MotionEvent.ACTION_DOWN) return false
        // Disabled before the request so repeated taps cannot send overlapping updates.
        activity.findViewById<SwitchCompat>(switchId).isEnabled = false
        activity.updatePermission(hashMapOf(key to if (current() == 0) 1 else 0))
        return true
    }
}
