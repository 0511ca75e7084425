/*
 * Finds every view of the city picker layout once, when the binding is created.
 */
package core.app.main.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.view.SideBarView
import com.next.innovation.takatak.R

/** The view binding of layout activity_city_location (written by hand: no binding generator runs). */
class ActivityCityLocationBinding private constructor(val root: View) {
    /**
     * The lookups run in the constructor. Every id must exist in the layout with the declared
     * type, or creation fails.
     */
    val toolBar: Toolbar = root.findViewById(R.id.tool_bar)
    val searchEt: EditText = root.findViewById(R.id.search_et)
    val ivClear: ImageView = root.findViewById(R.id.iv_clear)
    val searchTvCancel: TextView = root.findViewById(R.id.search_tv_cancel)
    val cityRecyclerView: RecyclerView = root.findViewById(R.id.city_recycler_view)
    val searchRecyclerView: RecyclerView = root.findViewById(R.id.search_recycler_view)
    val loadingLayout: ProgressBar = root.findViewById(R.id.loading_layout)
    /**
     * These stay ViewStub references. Inflating one replaces the stub in the view tree but not
     * this field.
     */
    val noDataLayout: ViewStub = root.findViewById(R.id.no_data_layout)
    val noNetworkLayout: ViewStub = root.findViewById(R.id.no_network_layout)
    val sidebar: SideBarView = root.findViewById(R.id.sidebar)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityCityLocationBinding(inflater.inflate(R.layout.activity_city_location, null, false))
    }
}
