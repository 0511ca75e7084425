/*
 * Binds a song wrapper to a row showing its name and artist, sending row taps to the shared
 * controller's toggle and Use taps to its select.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.quavefen.ugckit.module.effect.bgm2.layout.AudioController;
import com.mx.quavefen.ugckit.module.effect.bgm2.module.AudioBeanWrapper;
import com.next.innovation.takatak.R;

import me.drakeet.multitype.ItemViewBinder;

/** A song row: tapped, it plays or stops; its Use button chooses it. */
public class AudioItemBinder extends ItemViewBinder<AudioBeanWrapper, AudioItemBinder.Holder> {
    private final AudioController controller;

    public AudioItemBinder(AudioController controller) {
        this.controller = controller;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new Holder(inflater.inflate(R.layout.item_bgm_audio, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull AudioBeanWrapper item) {
        holder.name.setText(item.bean.name);
        holder.artist.setText(item.bean.artist);
        // The listeners are set on every bind, so a recycled row always acts on the song it now
        // shows.
        holder.itemView.setOnClickListener(v -> controller.toggle(item.bean));
        // select downloads the song, makes it the video's music and closes the library.
        holder.use.setOnClickListener(v -> controller.select(item.bean));
    }

    /**
     * Looks up the row's views once, when the holder is made.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView artist;
        final View use;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_bgm_name);
            artist = view.findViewById(R.id.tv_bgm_artist);
            use = view.findViewById(R.id.tv_bgm_use);
        }
    }
}
