/*
 * Binds one search-list item to a row in one of two ways. The history footer clears all saved
 * history and tells the listener. Any other item shows its text, shows a remove button only for
 * history entries, and reports a tap as a chosen suggestion. Storage changes go through
 * SearchResultHelper before the listener is called, so the history is already changed when the
 * listener hears of it.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.quavefen.ugckit.module.effect.bgm2.layout.SearchResultHelper;
import com.mx.quavefen.ugckit.module.effect.bgm2.module.MusicSearchItem;
import com.next.innovation.takatak.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A row under the music search box: a suggestion or a past search (tapped: searched; its x: taken
 * from the history), or the history's "clear all" footer.
 */
public class SearchItemBinder extends ItemViewBinder<MusicSearchItem, SearchItemBinder.Holder> {
    public interface SearchItemListener {
        void onHistoryRemoved(MusicSearchItem item, int position);

        void onSuggestionSelected(MusicSearchItem item);

        void clearSearchHistory();
    }

    private final SearchItemListener listener;

    public SearchItemBinder(SearchItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_bgm_search, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull MusicSearchItem item) {
        if (item.isSearchHistoryFooter()) {
            holder.text.setText(R.string.bgm_clear_history);
            // Hidden because a recycled row may have shown it for a history item.
            holder.remove.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                SearchResultHelper.clearHistory();
                listener.clearSearchHistory();
            });
            // Returning keeps the footer from getting the text and click handlers meant for other
            // items.
            return;
        }
        holder.text.setText(item.text);
        holder.remove.setVisibility(item.isSearchHistory() ? View.VISIBLE : View.GONE);
        holder.remove.setOnClickListener(v -> {
            SearchResultHelper.removeHistory(item.text);
            // The position is read at click time, not bind time, so it matches the row's place
            // after earlier removals; it is NO_POSITION (-1) if the row has left the adapter.
            listener.onHistoryRemoved(item, holder.getAdapterPosition());
        });
        holder.itemView.setOnClickListener(v -> listener.onSuggestionSelected(item));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;
        final View remove;

        Holder(View view) {
            super(view);
            text = view.findViewById(R.id.tv_search_text);
            remove = view.findViewById(R.id.iv_search_remove);
        }
    }
}
