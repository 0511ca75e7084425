/*
 * Both entry points end in showLoginDialog; requestLogin is the same call without a prompt or
 * extra.
 */
package com.mx.welvilor

import android.app.Activity
import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import com.mx.welvilor.fragment.LoginDialogFragment
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.utils.ActivityUtils
import com.torvitec.login.open.ILoginCallback

/** Opens the login dialog, titled by the prompt when one is given, when a feature needs a signed-in user. */
object LoginPromptHelper {
    @JvmStatic
    fun showLoginDialog(activity: Activity?, fm: FragmentManager, tag: String, prompt: String?, fromType: Int,
                        src: String?, extra: Parcelable?, callback: ILoginCallback?, fromStack: FromStack?) {
        // A DialogFragment shown after its manager saved state throws, and a dead activity has no
        // window to show it in. In either case the call does nothing.
        if (!ActivityUtils.isAlive(activity) || fm.isStateSaved) return
        val dialog = LoginDialogFragment.newInstance(prompt)
        // The callback is set before show, so the dialog holds it from the start.
        dialog.setLoginCallback(callback)
        dialog.show(fm, tag)
    }

    @JvmStatic
    fun requestLogin(activity: Activity?, fm: FragmentManager, tag: String, fromType: Int, source: String?,
                     callback: ILoginCallback?, fromStack: FromStack?) =
        showLoginDialog(activity, fm, tag, null, fromType, source, null, callback, fromStack)
}
