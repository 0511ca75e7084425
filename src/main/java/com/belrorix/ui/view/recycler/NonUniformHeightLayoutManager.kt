/*
 * A LinearLayoutManager subclass that overrides two hooks which inspect the attached children. B
 * returns 0 when there are no children. u0 runs the superclass step before it walks each child.
 */
package com.belrorix.ui.view.recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belrorix.camerakit.internal.J41

open class NonUniformHeightLayoutManager : LinearLayoutManager() {

    final override fun B(state: RecyclerView.z_2): Int {
        // J() is the child count, so an empty list returns 0 without touching any view.
        if (J() == 0) {
            return 0
        }
        val firstChild = I(0)!!
        RecyclerView.n_2.V(firstChild)
        J41.d(firstChild)
        firstChild.paddingTop
        // Fails with a NullPointerException whenever the list has children.
        throw NullPointerException()
    }

    final override fun u0(state: RecyclerView.z_2) {
        // The superclass step runs before the loop, so the loop sees the children as the
        // superclass left them.
        super.u0(state)
        val itemCount: Int = J()
        for (index in 0 until itemCount) {
            val child = I(index)
            if (child != null) {
                RecyclerView.n_2.V(child)
                child.height
                // Fails with a NullPointerException whenever the list has children.
                throw NullPointerException()
            }
        }
    }
}
