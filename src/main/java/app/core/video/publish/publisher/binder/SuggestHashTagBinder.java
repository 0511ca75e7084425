/*
 * Binds SuggestHashTag rows: it inflates item_suggest_hashtag, writes the tag text into tv_tag and
 * passes taps to the given listener.
 */
package app.core.video.publish.publisher.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.base.listener.ItemClickListener;

import com.mx.quavefen.shortv.model.SuggestHashTag;
import com.next.innovation.takatak.R;

import me.drakeet.multitype.ItemViewBinder;

/** A suggested hashtag; a tap puts it into the description. */
public class SuggestHashTagBinder extends ItemViewBinder<SuggestHashTag, SuggestHashTagBinder.Holder> {
    private final ItemClickListener<SuggestHashTag> listener;

    public SuggestHashTagBinder(ItemClickListener<SuggestHashTag> listener) {
        this.listener = listener;
    }

    @Override
    protected Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_suggest_hashtag, parent, false));
    }

    @Override
    protected void onBindViewHolder(Holder holder, SuggestHashTag item) {
        // Shows item.tag exactly as given, because nothing here adds a prefix or formats the text.
        holder.tag.setText(item.tag);
        // The click listener is set again on every bind because holders are reused.
        // getAdapterPosition is read when tapped and may be -1 (NO_POSITION) during a removal.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, holder.getAdapterPosition()));
    }

    /**
     * Keeps the looked-up TextView, so findViewById runs once per created view instead of once per
     * bind.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final TextView tag;

        Holder(View view) {
            super(view);
            tag = view.findViewById(R.id.tv_tag);
        }
    }
}
