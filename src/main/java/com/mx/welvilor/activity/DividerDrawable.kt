/*
 * Color drawable that reports ActivityUtils.dp2px(4.0f) as its intrinsic width, where a plain
 * ColorDrawable reports none.
 */
package com.mx.welvilor.activity

import android.graphics.drawable.ColorDrawable
import com.mx.welvilor.utils.ActivityUtils

class DividerDrawable : ColorDrawable() {

    override fun getIntrinsicWidth(): Int {
        return ActivityUtils.dp2px(4.0f)
    }
}
