/*
 * Shows one time effect as a text row in the speed panel and routes its touches. The Binder
 * inflates each row, stores the bound EffectItem on the holder and hands every touch to the
 * TouchListener given to its constructor. It passes the RecyclerView and the holder's current
 * adapter position along with the touch. The listener can then read the effect's mode and icon
 * through getMode and getLabelRes, and switch the row's pressed look with updateTouchState. These
 * read the last bound item, so they must not run before onBindViewHolder has bound one.
 */
package com.mx.quavefen.shortv.videoeditor.adapter.holder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.quavefen.shortv.videoeditor.bean.EffectItem;
import com.next.innovation.takatak.R;

import me.drakeet.multitype.ItemViewBinder;

/** A time effect in the speed panel; held down, it marks the timeline (its touches go to [touchListener]). */
public class SpeedViewHolder extends RecyclerView.ViewHolder {
    /**
     * Its result is what the row's OnTouchListener returns, so returning true consumes the touch
     * sequence for that row.
     */
    public interface TouchListener {
        boolean onItemTouch(RecyclerView recyclerView, View view, MotionEvent event, int position);
    }

    private final TextView text;
    /**
     * Replaced on each bind as rows are recycled, and null before the first bind.
     */
    private EffectItem item;

    public SpeedViewHolder(View itemView) {
        super(itemView);
        // The row layout's root must itself be a TextView, or this cast throws.
        text = (TextView) itemView;
    }

    public int getMode() {
        return item.mode;
    }

    /** The mark's label: the effect's icon. */
    public int getLabelRes() {
        return item.icon;
    }

    public void updateTouchState(View view, MotionEvent event, boolean pressed) {
        itemView.setPressed(pressed);
        // Pressed shows endColor and released goes back to startColor; either colour replaces any
        // background the layout set.
        itemView.setBackgroundColor(pressed ? item.endColor : item.startColor);
    }

    /** Binds the speed panel's items to their holders. */
    public static class Binder extends ItemViewBinder<EffectItem, SpeedViewHolder> {
        private final TouchListener touchListener;

        public Binder(TouchListener touchListener) {
            this.touchListener = touchListener;
        }

        @NonNull
        @Override
        protected SpeedViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new SpeedViewHolder(inflater.inflate(R.layout.item_speed_effect, parent, false));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected void onBindViewHolder(@NonNull SpeedViewHolder holder, @NonNull EffectItem item) {
            // Stored before the touch listener is set, so the getters read this row's effect when
            // its touches arrive.
            holder.item = item;
            holder.text.setText(item.name);
            // The icon goes in the top of the four compound drawable slots, above the text, at its
            // intrinsic size.
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            holder.text.setSelected(item.isSelected());
            // The position is read when the touch happens, not at bind time, so it follows later
            // moves in the adapter; it can be RecyclerView.NO_POSITION while the row is being
            // removed.
            holder.itemView.setOnTouchListener((v, event) ->
                    touchListener.onItemTouch((RecyclerView) v.getParent(), v, event, holder.getAdapterPosition()));
        }
    }
}
