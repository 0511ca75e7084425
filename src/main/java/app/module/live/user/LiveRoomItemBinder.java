/*
 * Binds LiveRoom items into drawer rows for a multitype adapter. It inflates the row layout, fills
 * in the anchor name and the title, and forwards taps to the listener given at construction.
 */
package app.module.live.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.welvilor.module.LiveRoom;
import com.next.innovation.takatak.R;

import me.drakeet.multitype.ItemViewBinder;

/** A row of the more-streams drawer: the room's anchor and title; a tap opens the room. */
public class LiveRoomItemBinder extends ItemViewBinder<LiveRoom, LiveRoomItemBinder.ViewHolder> {
    /** Told of a tapped room. */
    public interface OnRoomClickListener {
        void onRoomClicked(LiveRoom room);
    }

    /**
     * Receives every row tap; it is set once and shared by all rows.
     */
    private final OnRoomClickListener layout;

    public LiveRoomItemBinder(OnRoomClickListener layout) {
        this.layout = layout;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_more_live_room, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final LiveRoom room) {
        // A room without publisher data shows an empty name instead of failing.
        holder.name.setText(room.getPublisherBean() == null ? null : room.getPublisherBean().name);
        holder.title.setText(room.getTitle());
        // The listener is set again on every bind, so a recycled row always reports the room it
        // now shows, not the one it held before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.onRoomClicked(room);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView title;

        /**
         * The two text views are found once per row and reused on every later bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_anchor_name);
            title = itemView.findViewById(R.id.tv_live_title);
        }
    }
}
