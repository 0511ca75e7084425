/*
 * Keeps the letter headers in step with the data: a full data change makes the list recompute its
 * offsets and redraw its headers.
 */
package core.app.main.activity

import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.activity.CityLocationActivity

/** When the city list changes, its letter headers are laid out again. */
class CityListObserver(private val activity: CityLocationActivity) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        activity.binding.cityRecyclerView.invalidateItemDecorations()
    }
}
