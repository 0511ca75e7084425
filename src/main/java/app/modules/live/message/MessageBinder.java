/*
 * Binds LiveMessage items into comment rows for a multitype adapter. It inflates the row, shows
 * the writer's name and the text, and reports taps on the whole row to the listener passed in.
 */
package app.modules.live.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.modules.live.message.model.LiveMessage;

import com.next.innovation.takatak.R;

import me.drakeet.multitype.ItemViewBinder;

/** A comment row: the writer's name and the text; a tap is told to the listener. */
public class MessageBinder extends ItemViewBinder<LiveMessage, MessageBinder.Holder> {
    /**
     * Receives the message of a tapped row.
     */
    public interface OnMessageClickListener {
        void onMessageClick(LiveMessage item);
    }

    private final OnMessageClickListener listener;

    public MessageBinder(OnMessageClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_live_message, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull final LiveMessage item) {
        holder.name.setText(item.userName);
        holder.text.setText(item.text);
        // The listener is set on every bind, so a recycled row reports the message it currently
        // shows, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMessageClick(item);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView text;

        /**
         * Both text views are found once per row and reused on every bind.
         */
        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_msg_name);
            text = itemView.findViewById(R.id.tv_msg_text);
        }
    }
}
