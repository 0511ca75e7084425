/*
 * Handles a press on one of two PrivacySettingsActivity switches: kind 0 toggles downloadVideos
 * and kind 1 toggles showLikeList. On ACTION_DOWN it disables the switch, sends the opposite of
 * the stored value through updateSettings and consumes the event. owner must be a
 * PrivacySettingsActivity, because it is cast to one.
 */
package com.mx.welvilor.activity

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.next.innovation.takatak.R

class SwitchTouchListener(private val kind: Int, private val owner: Any) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return when (kind) {
            0 -> if (event?.action == MotionEvent.ACTION_DOWN) {
                (owner as PrivacySettingsActivity).findViewById<SwitchCompat>(R.id.allow_download_switch).isEnabled = false
                val params = HashMap<String, Int>()
                // A stored 0 sends 1; a stored 1, or no userInfo, sends 0.
                params["downloadVideos"] = if (owner.userInfo?.downloadVideos == 0) 1 else 0
                PrivacySettingsActivity.updateSettings(owner, params)
                true
            } else {
                // Actions other than the press are not consumed.
                false
            }

            1 -> if (event?.action == MotionEvent.ACTION_DOWN) {
                (owner as PrivacySettingsActivity).findViewById<SwitchCompat>(R.id.show_like_list_switch).isEnabled = false
                val params = HashMap<String, Int>()
                params["showLikeList"] = if (owner.userInfo?.showLikeList  == 0) 1 else 0
                PrivacySettingsActivity.updateSettings(owner, params)
                true
            } else {
                false
            }

            else -> throw NullPointerException()
        }
    }
}
