/*
 * Runs off the main thread and reads the cached city list as JSON. It then returns to the UI
 * thread to show the list, or the error view when the read failed.
 */
package core.app.main.activity

import com.mx.welvilor.activity.CityLocationActivity
import com.mx.welvilor.activity.CityLocationActivity.Companion.handleCityListResponse
import com.mx.welvilor.utils.ActivityUtils
import org.json.JSONObject
import java.io.File

/** Reads the kept city list file (on an io thread) and shows it; without one the error view shows. */
class LocalCityListLoader(private val activity: CityLocationActivity) : Runnable {
    override fun run() {
        // A missing file or malformed JSON throws, and both end as null.
        val json = try {
            JSONObject(File(activity.applicationContext.filesDir, CityLocationActivity.CITY_LIST_FILE).readText())
        } catch (e: Exception) {
            null
        }
        activity.runOnUiThread {
            // The activity may have finished during the read, so views are touched only while it
            // is alive.
            if (!ActivityUtils.isAlive(activity)) return@runOnUiThread
            if (json != null) activity.handleCityListResponse(json) else activity.showErrorView()
        }
    }
}
