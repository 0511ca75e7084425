/*
 * Binds media into a picker grid and keeps the selection numbers without gaps. Each row reaches
 * its MediaItem through visibleToData, so the grid can show a subset of items; the adapter only
 * reads items and both maps, which the caller fills. Each bind wires the row's click to toggle,
 * which updates items and selectedCount, redraws the grid and then reports to
 * pickerSelectListener.
 */
package shared.media.ugc.kit.module.picker.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b.a.c.d.x1.o.a.MediaItem;

import com.bumptech.glide.Glide;
import com.next.innovation.takatak.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The picker grid: the visible items (visibleToData maps a row to its place in items, dataToVisible
 * back); a tap selects an item, numbering it after those already selected, or deselects it and
 * closes the gap in the numbers.
 */
public class PickerMediaAdapter extends RecyclerView.Adapter<PickerMediaAdapter.Holder> {
    public final Context context;
    public final ArrayList<MediaItem> items = new ArrayList<>();
    /**
     * Keys are adapter positions and values are indexes into items; its size is the row count, so
     * every position from 0 to size minus 1 must be a key, because binding unboxes the value.
     */
    public final HashMap<Integer, Integer> visibleToData = new HashMap<>();
    public final HashMap<Integer, Integer> dataToVisible = new HashMap<>();
    /**
     * The number of selected items, which is also the highest selectOrder in use; selecting
     * pre-increments it to number the new item.
     */
    public int selectedCount;
    public PickerSelectListener pickerSelectListener;

    public PickerMediaAdapter(Context context) {
        this.context = context;
    }

    public int getVisibleCount() {
        return visibleToData.size();
    }

    public void refreshItem(int visiblePosition) {
        notifyItemChanged(visiblePosition);
    }

    @Override
    public int getItemCount() {
        return getVisibleCount();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker_media, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MediaItem item = items.get(visibleToData.get(position));
        Glide.with(context).load(item.path).into(holder.thumbnail);
        holder.select.setText(item.selected ? String.valueOf(item.selectOrder) : "");
        holder.select.setSelected(item.selected);
        // duration is in milliseconds: 125000 gives 125 seconds, shown as 02:05. Minutes never
        // roll into hours, so 6000 seconds shows as 100:00.
        long seconds = item.duration / 1000;
        holder.duration.setText(item.type == MediaItem.TYPE_VIDEO
                ? String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60) : "");
        holder.itemView.setOnClickListener(v -> toggle(item));
    }

    public void toggle(MediaItem item) {
        if (!item.selectable) {
            return;
        }
        ArrayList<MediaItem> changed = new ArrayList<>();
        changed.add(item);
        // Deselecting closes the gap: with orders 1, 2 and 3, removing 2 turns 3 into 2 and
        // selectedCount drops from 3 to 2; each renumbered item is added to changed.
        if (item.selected) {
            for (MediaItem other : items) {
                if (other.selected && other.selectOrder > item.selectOrder) {
                    other.selectOrder--;
                    changed.add(other);
                }
            }
            item.selected = false;
            item.selectOrder = 0;
            selectedCount--;
        } else {
            item.selected = true;
            item.selectOrder = ++selectedCount;
        }
        // The whole grid is redrawn because a deselect can renumber rows anywhere, not only the
        // tapped one.
        notifyDataSetChanged();
        if (pickerSelectListener != null) {
            if (item.selected) {
                pickerSelectListener.onItemSelected(item);
            } else {
                pickerSelectListener.onItemDeselected(item);
            }
            // Sent after the single-item callback, with the tapped item first in changed.
            pickerSelectListener.onItemsChanged(selectedCount, changed);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView select;
        final TextView duration;

        Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_thumb);
            select = view.findViewById(R.id.tv_select);
            duration = view.findViewById(R.id.tv_duration);
        }
    }
}
