/*
 * fromStack returns null when the arguments hold no trail, unlike BaseFragment, which falls back
 * to an empty one.
 */
package com.mx.welvilor.fragment

import androidx.fragment.app.DialogFragment
import com.mx.welvilor.fromstack.FromStack

/** The app's plain dialogs: the navigation trail from the arguments. */
open class BaseDialogFragment : DialogFragment() {
    fun fromStack(): FromStack? = FromStack.fromBundle(arguments)
}
