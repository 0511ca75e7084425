/*
 * Scrolls the city list when a sidebar letter is touched.
 */
package core.app.main.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.mx.welvilor.activity.CityLocationActivity
import com.mx.welvilor.view.SideBarView

/** Touching a letter of the sidebar scrolls the city list to the first city under it. */
class SideBarLetterListener(private val activity: CityLocationActivity) : SideBarView.OnLetterChangedListener {
    override fun onLetterChanged(s: String) {
        // This depends on the adapter's letter index being current.
        val position = activity.cityAdapter.positionOf(s)
        // A letter with no cities gives -1 and does nothing.
        if (position < 0) return
        (activity.binding.cityRecyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
    }
}
