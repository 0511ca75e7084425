/*
 * Binds a city to a one-line text row. A tap passes the city and its position to the listener.
 */
package core.app.main.binder

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.module.CityLocation
import com.next.innovation.takatak.R
import core.app.main.callback.OnCityClickListener
import me.drakeet.multitype.ItemViewBinder

/** A city row of the picker's list ([search] false) or of its search results; a tap picks the city. */
class CityBinder(
    private val search: Boolean,
    private val listener: OnCityClickListener,
    private val activity: Activity
) : ItemViewBinder<CityLocation.CityBean, CityBinder.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The item_city layout's root must be a TextView, or the cast throws.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_city, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, item: CityLocation.CityBean) {
        holder.text.text = item.city
        /**
         * The position is read at tap time, so it reflects moves made since binding. It is -1 if
         * the row is no longer in the adapter.
         */
        holder.itemView.setOnClickListener { listener.onCityClick(item, holder.adapterPosition) }
    }
}
