/*
 * Reuses the current-city row for the first row, with a fixed label.
 */
package core.app.main.binder

import android.widget.TextView
import com.mx.welvilor.activity.CityLocationActivity
import com.mx.welvilor.module.CityLocation
import com.next.innovation.takatak.R

/** The picker's first row when the place has no city name: the current position; a tap picks it. */
class CurrentPositionBinder(
    firstItem: CityLocation.CurrentCityBean?,
    cityActivity: CityLocationActivity
) : CurrentCityBinder(firstItem, cityActivity) {

    /**
     * The item's city name is ignored, and the click still passes the same bean as the parent
     * would.
     */
    override fun label(text: TextView, item: CityLocation.CurrentCityBean): String =
        text.context.getString(R.string.city_current_position)
}
