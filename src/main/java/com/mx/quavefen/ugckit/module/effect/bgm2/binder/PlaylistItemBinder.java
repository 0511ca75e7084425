/*
 * Binds a playlist wrapper to a one-line row and passes taps to the PlaylistImpl it was built
 * with.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.quavefen.ugckit.module.effect.bgm2.layout.PlaylistImpl;
import com.mx.quavefen.ugckit.module.effect.bgm2.module.PlaylistWrapper;
import com.next.innovation.takatak.R;

import me.drakeet.multitype.ItemViewBinder;

/** A playlist row; tapped, it opens the playlist's songs. */
public class PlaylistItemBinder extends ItemViewBinder<PlaylistWrapper, PlaylistItemBinder.Holder> {
    private final PlaylistImpl impl;

    public PlaylistItemBinder(PlaylistImpl impl) {
        this.impl = impl;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The item layout's root must be a TextView, since the holder casts the whole view to one.
        return new Holder(inflater.inflate(R.layout.item_subtitle_option, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull PlaylistWrapper item) {
        holder.name.setText(item.bean.name);
        // Set on each bind, so a recycled row reports the playlist it now shows.
        holder.itemView.setOnClickListener(v -> impl.onPlaylistClick(item));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            // No child lookup is needed: the row itself is the text.
            name = (TextView) view;
        }
    }
}
