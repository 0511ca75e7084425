/*
 * Receives the tapped city and its adapter position.
 */
package core.app.main.callback

import com.mx.welvilor.module.CityLocation

/** A city row of the city picker was tapped. */
interface OnCityClickListener {
    fun onCityClick(city: CityLocation.CityBean, position: Int)
}
