/*
 * Pages a set of tabs, each page a four-column grid of named items. Selection lives in the
 * ItemInfo objects themselves. setTabList copies the tab list and rebinds every page, and each
 * bind gives the page's grid a fresh ItemAdapter for that tab and its position. A tap flips the
 * tapped item's flag, clears every other flag in the same tab, redraws the grid, and only then
 * reports the tab, its index, the item and its row. The listener therefore always sees the updated
 * flags.
 */
package media.effect.beauty.kit.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.quavefen.beauty.model.ItemInfo;
import com.mx.quavefen.beauty.model.TabInfo;
import com.next.innovation.takatak.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a beauty or effect panel, one grid of items per tab. A tap selects an item alone in
 * its tab, or clears it when it was selected, and tells the listener.
 */
public class EffectPagerAdapter extends RecyclerView.Adapter<EffectPagerAdapter.PageHolder> {
    public interface OnItemSelectedListener {
        void onItemSelected(TabInfo tabInfo, int tabIndex, ItemInfo itemInfo, int itemIndex);
    }

    private final OnItemSelectedListener listener;
    /**
     * This is a copy of the caller's list, but the TabInfo objects are shared, so selection
     * changes made here show in the caller's tabs too.
     */
    private final List<TabInfo> tabs = new ArrayList<>();

    public EffectPagerAdapter(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setTabList(List<TabInfo> list) {
        tabs.clear();
        // A null list leaves the pager empty rather than failing.
        if (list != null) {
            tabs.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView grid = new RecyclerView(parent.getContext());
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setLayoutManager(new GridLayoutManager(parent.getContext(), 4));
        return new PageHolder(grid);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        holder.bind(tabs.get(position), position);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    class PageHolder extends RecyclerView.ViewHolder {
        private final RecyclerView grid;

        PageHolder(RecyclerView grid) {
            super(grid);
            this.grid = grid;
        }

        void bind(TabInfo tab, int tabIndex) {
            // A recycled page may have shown another tab, so the grid gets a new adapter on every
            // bind instead of reusing the old one.
            grid.setAdapter(new ItemAdapter(tab, tabIndex));
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final TabInfo tab;
        private final int tabIndex;

        ItemAdapter(TabInfo tab, int tabIndex) {
            this.tab = tab;
            this.tabIndex = tabIndex;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            text.setMinHeight(parent.getResources().getDimensionPixelSize(R.dimen.effect_item_height));
            text.setBackgroundResource(R.drawable.bg_effect_item);
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemInfo item = tab.getTabItemList().get(position);
            TextView text = (TextView) holder.itemView;
            text.setText(item.getItemName());
            text.setSelected(item.isSelected());
            text.setOnClickListener(v -> {
                // This is read before the loop below clears every flag. A selected item gives
                // false, so tapping it leaves the tab with nothing selected; an unselected one
                // gives true and becomes the only selected item.
                boolean select = !item.isSelected();
                for (ItemInfo other : tab.getTabItemList()) {
                    other.setSelected(false);
                }
                item.setSelected(select);
                // The position is taken at the time of the tap rather than from the bound
                // position, which may have shifted since binding.
                int itemIndex = holder.getBindingAdapterPosition();
                // Every row is redrawn because the loop may have cleared an item other than this
                // one.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(tab, tabIndex, item, itemIndex);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A tab without an item list shows an empty grid, so onBindViewHolder never runs and
            // never reads the missing list.
            return tab.getTabItemList() == null ? 0 : tab.getTabItemList().size();
        }
    }
}
