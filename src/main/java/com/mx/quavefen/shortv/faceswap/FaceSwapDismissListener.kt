/*
 * Dialog button listener that only dismisses the dialog it was clicked on.
 */
package com.mx.quavefen.shortv.faceswap

import android.content.DialogInterface

object FaceSwapDismissListener : DialogInterface.OnClickListener {
    override fun onClick(d: DialogInterface, which: Int) {
        d.dismiss()
    }
}
