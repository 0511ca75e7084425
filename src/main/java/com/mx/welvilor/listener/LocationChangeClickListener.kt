/*
 * Passes the clicked view unchanged to the nearby page's onClick, so that page alone decides what
 * the click does.
 */
package com.mx.welvilor.listener

import android.view.View
import com.mx.welvilor.fragment.NearByFragment

/** The change-location text: hands the click to the nearby page. */
class LocationChangeClickListener(private val fragment: NearByFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.onClick(v)
    }
}
