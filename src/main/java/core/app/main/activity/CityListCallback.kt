/*
 * Handles the city list request's answer. A non-null answer is written to the cache file, and its
 * file name and save time go into preferences. Nothing is shown unless show is set and the
 * activity is still alive.
 */
package core.app.main.activity

import com.mx.welvilor.activity.CityLocationActivity
import com.mx.welvilor.activity.CityLocationActivity.Companion.handleCityListResponse
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.AppUtils
import org.json.JSONObject
import java.io.File

/**
 * The city list answer: it is kept in a file named after the list URL (with the save time), and,
 * when [show] is true, shown; a failure then shows the error view.
 */
class CityListCallback(private val activity: CityLocationActivity, private val show: Boolean) :
    HttpClient.HttpCallback<JSONObject> {

    override fun onSucceed(result: JSONObject?) {
        if (result != null) {
            // This is the last path segment without its query: a/b/cities.json?v=2 gives
            // cities.json, and a null URL gives an empty name.
            val name = activity.cityListUrl.orEmpty().substringAfterLast('/').substringBefore('?')
            // Saving comes before the show and alive checks, so a quiet refresh still updates the
            // cache.
            File(activity.applicationContext.filesDir, CityLocationActivity.CITY_LIST_FILE).writeText(result.toString())
            AppUtils.putPrefString(activity.applicationContext, "key_city_list_json_file_name", name)
            AppUtils.putLong(activity.applicationContext, "key_city_list_last_time", System.currentTimeMillis())
        }
        if (!show || !ActivityUtils.isAlive(activity)) return
        if (result != null) activity.handleCityListResponse(result) else activity.showErrorView()
    }

    override fun onFailed(code: Int, message: String?) {
        // The cache file is left untouched, so any list saved earlier stays readable.
        if (show && ActivityUtils.isAlive(activity)) activity.showErrorView()
    }
}
