/*
 * Binds the located city to the first row, labelled through an overridable label. A tap converts
 * it into a plain city and passes it to the activity's normal click path.
 */
package core.app.main.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.activity.CityLocationActivity
import com.mx.welvilor.module.CityLocation
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/** The picker's first row: the located city; a tap picks it. */
open class CurrentCityBinder(
    private val firstItem: CityLocation.CurrentCityBean?,
    private val cityActivity: CityLocationActivity
) : ItemViewBinder<CityLocation.CurrentCityBean, CurrentCityBinder.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_city, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, item: CityLocation.CurrentCityBean) {
        /**
         * Subclasses change only the label. Binding and click handling stay shared.
         */
        holder.text.text = label(holder.text, item)
        holder.itemView.setOnClickListener {
            // The bean given to the constructor wins over the bound item. The bound item is used
            // only when that bean is null.
            cityActivity.onCityClick(CityLocation.CurrentCityBean.convert(firstItem ?: item), holder.adapterPosition)
        }
    }

    /** The row's text. */
    protected open fun label(text: TextView, item: CityLocation.CurrentCityBean): String =
        text.context.getString(R.string.city_current, item.city)
}
