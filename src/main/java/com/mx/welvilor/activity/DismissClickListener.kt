/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package com.mx.welvilor.activity

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }


}
