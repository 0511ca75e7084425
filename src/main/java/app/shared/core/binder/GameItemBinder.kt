/*
 * Binds game-centre rows from R.layout.item_game. The image is loaded with the activity as the
 * loader's context, and the name is set. A row tap starts H5PageActivity with the game's url and
 * name and the activity's fromStack, so the opened page carries the source of the navigation.
 */
package app.shared.core.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.activity.ActivityBase
import com.mx.welvilor.h5.H5PageActivity
import com.mx.welvilor.module.H5Game
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/** A game of the game centre: its picture and name; a tap opens the game's page in [H5PageActivity]. */
class GameItemBinder(private val activity: ActivityBase) : ItemViewBinder<H5Game, GameItemBinder.ViewHolder>() {
    /**
     * Looks up the picture and name views once per inflated row.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_game)
        val name: TextView = view.findViewById(R.id.tv_game_name)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_game, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: H5Game) {
        ImageLoader.with(activity).load(item.image).into(holder.image)
        holder.name.text = item.name
        holder.itemView.setOnClickListener {
            H5PageActivity.startPage(activity, item.url, item.name, activity.fromStack())
        }
    }
}
