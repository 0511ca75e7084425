/*
 * Ends FollowingActivity by calling its finish() on any click this listener is attached to.
 */
package com.mx.welvilor.activity

import android.view.View

/** The toolbar's back arrow on FollowingActivity. */
class FollowingNavigationClickListener(private val activity: FollowingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
