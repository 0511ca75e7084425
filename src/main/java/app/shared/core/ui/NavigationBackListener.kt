/*
 * Hands the toolbar's back-arrow click to the activity's onBackPressed, whatever view was clicked.
 */
package app.shared.core.ui

import android.app.Activity
import android.view.View

/** Toolbar navigation (back arrow) click: goes back like the system back key. */
class NavigationBackListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
