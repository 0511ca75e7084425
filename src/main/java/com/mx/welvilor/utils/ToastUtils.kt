/*
 * Shows short toasts through the application context, so callers need no Activity; showToast is
 * another name for show(resId).
 */
package com.mx.welvilor.utils

import android.widget.Toast
import com.mx.welvilor.App

object ToastUtils {
    @JvmStatic
    fun showToast(resId: Int) = show(resId)

    @JvmStatic
    fun show(resId: Int) {
        Toast.makeText(App.getContext(), resId, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(text: String?) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show()
    }
}
