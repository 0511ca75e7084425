package core.app.main.activity

import com.mx.welvilor.module.CityLocation
import java.util.Locale

/** Orders search matches: the earlier the keyword appears in the name, the higher; then by name. */
class CityMatchComparator(private val keyword: String) : Comparator<CityLocation.CityBean> {
    /**
     * Ties in keyword position fall back to a case-insensitive name order, so "Dehradun" comes
     * before "Delhi" when both match at 0.
     */
    override fun compare(a: CityLocation.CityBean, b: CityLocation.CityBean): Int {
        val byIndex = indexIn(a).compareTo(indexIn(b))
        return if (byIndex != 0) byIndex else a.city.compareTo(b.city, ignoreCase = true)
    }

    /**
     * The name is lowercased but the keyword is not, so only a lowercase keyword can match. A name
     * without the keyword gets -1 and so sorts before every match.
     */
    private fun indexIn(city: CityLocation.CityBean) = city.city.lowercase(Locale.ENGLISH).indexOf(keyword)
}
