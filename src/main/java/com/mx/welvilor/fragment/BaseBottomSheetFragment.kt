/*
 * Adds a trail lookup and a dismiss helper to BottomSheetDialogFragment. fromStack returns null
 * when the arguments hold no trail.
 */
package com.mx.welvilor.fragment

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.utils.DialogUtils

/** The app's bottom sheets: the navigation trail from the arguments and a dismiss that never throws. */
open class BaseBottomSheetFragment : BottomSheetDialogFragment() {
    fun fromStack(): FromStack? = FromStack.fromBundle(arguments)

    open fun dismissSafely() {
        // Open, so a sheet can add its own steps around the dismiss.
        DialogUtils.dismiss(parentFragmentManager, this)
    }
}
