/*
 * Shows or hides fragments, one transaction each, after setting the user-visible hint to match so
 * fragments that read it know whether they are on screen. hideContainers finds each container's
 * current fragment and passes it here.
 */
package com.mx.welvilor.u

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Shows and hides tab fragments and tells them through the user-visible hint. */
object FragmentSwitcher {
    /** Hides the fragments in the given containers. */
    @JvmStatic
    fun hideContainers(fm: FragmentManager, visible: Boolean, vararg containerIds: Int) {
        for (id in containerIds) {
            // An empty container is skipped.
            val fragment = fm.findFragmentById(id) ?: continue
            showFragments(visible, fragment)
        }
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun showFragments(visible: Boolean, vararg fragments: Fragment) {
        for (fragment in fragments) {
            fragment.userVisibleHint = visible
            val fm = fragment.parentFragmentManager
            val transaction = fm.beginTransaction()
            if (visible) transaction.show(fragment) else transaction.hide(fragment)
            // State loss is allowed, so this can run after the state is saved, but the change may
            // then be lost on restore.
            transaction.commitAllowingStateLoss()
        }
    }
}
