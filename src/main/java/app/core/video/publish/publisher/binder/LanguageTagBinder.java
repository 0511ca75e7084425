/*
 * Binds LanguageTagItem rows in a multi-type RecyclerView list. Each row inflates
 * item_language_tag and shows the tag's description in tv_language. Taps go back to the listener
 * together with the row's adapter position.
 */
package app.core.video.publish.publisher.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.base.listener.ItemClickListener;

import com.mx.welvilor.model.LanguageTagItem;
import com.next.innovation.takatak.R;

import me.drakeet.multitype.ItemViewBinder;

/** A language tag, marked while selected; a tap selects it or turns it off. */
public class LanguageTagBinder extends ItemViewBinder<LanguageTagItem, LanguageTagBinder.Holder> {
    private final ItemClickListener<LanguageTagItem> listener;

    public LanguageTagBinder(ItemClickListener<LanguageTagItem> listener) {
        this.listener = listener;
    }

    @Override
    protected Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_language_tag, parent, false));
    }

    @Override
    protected void onBindViewHolder(Holder holder, LanguageTagItem item) {
        holder.name.setText(item.getDesc());
        // setSelected drives the layout's selected styling. The binder only mirrors
        // item.isSelected() and never changes it, so the listener must update the item and have
        // the row rebound.
        holder.name.setSelected(item.isSelected());
        // The position is read at tap time, not at bind time, so it stays right after rows move.
        // It can be RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, holder.getAdapterPosition()));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_language);
        }
    }
}
