/*
 * Bottom sheet base that replaces the window background with backgroundDrawable, or with full
 * transparency, and opens straight to the expanded state each time it starts. isDismissable
 * decides both whether the dialog can be cancelled at all and whether a backdrop tap closes it.
 */
package moj.core.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The other app's bottom sheet whose content draws its own background, open whole; [isDismissable] lets a tap outside close it. */
abstract class TransparentBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * This is read in onStart, so it must be set before the sheet shows; null means a fully
     * transparent window.
     */
    var backgroundDrawable: Drawable? = null

    open fun isDismissable(): Boolean = true

    /** A tap on the content's own backdrop, above the sheet: closes it as a tap outside would. */
    fun onBackdropTap() {
        if (isDismissable()) dialog?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set once at creation, so isDismissable must already give its final answer here.
        isCancelable = isDismissable()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(backgroundDrawable ?: ColorDrawable(Color.TRANSPARENT))
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            // With collapsing skipped, a drag down hides the sheet instead of stopping at a peek
            // height.
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
