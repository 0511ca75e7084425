/*
 * Extends RecordEffectPanel with a level SeekBar and with state for the item the bar edits. The
 * constructor takes the parent's effect-listener slot and forwards to an OnBeautyListener. When an
 * item is selected, onItemSelected stores the tab and item, sets the bar and shows or hides it,
 * then lets the parent apply the item. When the bar is dragged, the new level is written into the
 * item; the parent re-applies it unless the listener claims the change. getBeautySelectedInfo and
 * setBeautySelectedInfo hand the chosen items from one screen to the next.
 */
package com.mx.quavefen.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.mx.quavefen.beauty.model.BeautyInfo;
import com.mx.quavefen.beauty.model.BeautySelectBean;
import com.mx.quavefen.beauty.model.ItemInfo;
import com.mx.quavefen.beauty.model.TabInfo;

import java.util.List;

/**
 * The beauty and filter panel of the record and live screens: the beauty panel's tabs, with a
 * level bar for the chosen beauty or filter item. Its listener may take over an item (return true)
 * or keep the panel open on close.
 */
public class BeautyPanel extends RecordEffectPanel {
    /**
     * onClick's result becomes the parent's onItemClick result, and onClose's becomes
     * onCloseIntercepted's. A false result from onLevelChanged makes the panel re-apply the item
     * itself.
     */
    public interface OnBeautyListener {
        boolean onClose();

        void onTabChange(TabInfo tabInfo, int position);

        boolean onClick(TabInfo tabInfo, int tabIndex, ItemInfo itemInfo, int itemIndex);

        boolean onLevelChanged(TabInfo tabInfo, int tabIndex, ItemInfo itemInfo, int itemIndex, int level);
    }

    /**
     * Tab, item and their indexes of the last selected item; levelItem is null whenever the bar
     * should change nothing.
     */
    private final SeekBar levelBar;
    private OnBeautyListener beautyListener;
    private TabInfo levelTab;
    private int levelTabIndex;
    private ItemInfo levelItem;
    private int levelItemIndex;

    public BeautyPanel(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        levelBar = new SeekBar(context);
        // A maximum of 9 matches ItemInfo's 0..9 level range, so progress maps one to one onto
        // itemLevel.
        levelBar.setMax(9);
        levelBar.setVisibility(GONE);
        // The bar spans the panel's width at the top, and stays hidden until a levelled item is
        // selected.
        addView(levelBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        levelBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The setProgress call in onItemSelected reports fromUser false, so it never
                // writes back into an item or calls the listener.
                if (!fromUser || levelItem == null) {
                    return;
                }
                // The level is stored before the listener runs, so the listener and a later
                // getBeautySelectedInfo both see the new value.
                levelItem.setItemLevel(progress);
                if (beautyListener == null || !beautyListener.onLevelChanged(levelTab, levelTabIndex, levelItem, levelItemIndex, progress)) {
                    // BeautyPanel.super skips this class's override, which would reset the stored
                    // state and setProgress, and goes straight to the parent to apply the new
                    // level.
                    BeautyPanel.super.onItemSelected(levelTab, levelTabIndex, levelItem, levelItemIndex);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The parent's listener slot is used here to forward to beautyListener; callers hook in
        // through setOnBeautyListener.
        super.setOnEffectListener(new EffectListener() {
            @Override
            public void onTabChanged(TabInfo tab, int index) {
                if (beautyListener != null) {
                    beautyListener.onTabChange(tab, index);
                }
            }

            @Override
            public boolean onItemClick(TabInfo tab, int tabIndex, ItemInfo item, int itemIndex) {
                // With no listener this returns false, so the parent handles the click itself.
                return beautyListener != null && beautyListener.onClick(tab, tabIndex, item, itemIndex);
            }

            @Override
            public boolean onCloseIntercepted() {
                return beautyListener != null && beautyListener.onClose();
            }

            @Override
            public void onCleanClick() {
                // A clean leaves no item for the bar to edit, so the bar's state is dropped and
                // the bar is hidden.
                levelItem = null;
                levelBar.setVisibility(GONE);
            }
        });
    }

    public void setOnBeautyListener(OnBeautyListener listener) {
        beautyListener = listener;
    }

    @Override
    public void onItemSelected(TabInfo tabInfo, int tabIndex, ItemInfo itemInfo, int itemIndex) {
        // A bar is shown only for an item that is now selected and not on the effect tab. For
        // example, a selected filter shows the bar at its level, while an effect item or a
        // deselected item hides it and clears levelItem.
        boolean leveled = itemInfo.isSelected() && tabInfo.getTabType() != TabInfo.TYPE_EFFECT;
        levelTab = tabInfo;
        levelTabIndex = tabIndex;
        levelItem = leveled ? itemInfo : null;
        levelItemIndex = itemIndex;
        // Progress is set even when the bar stays hidden; since fromUser is false, the change
        // listener returns at once.
        levelBar.setProgress(itemInfo.getItemLevel());
        levelBar.setVisibility(leveled ? VISIBLE : GONE);
        // The parent applies the item only after the bar state is stored.
        super.onItemSelected(tabInfo, tabIndex, itemInfo, itemIndex);
    }

    /** Chooses the filter tab's item at [index] (a swipe on the camera picture), round the list. */
    public void selectFilter(int index) {
        List<TabInfo> tabs = getBeautyInfo() == null ? null : getBeautyInfo().getBeautyTabList();
        if (tabs == null) {
            return;
        }
        for (int t = 0; t < tabs.size(); t++) {
            TabInfo tab = tabs.get(t);
            List<ItemInfo> items = tab.getTabItemList();
            if (tab.getTabType() != TabInfo.TYPE_FILTER || items == null || items.isEmpty()) {
                continue;
            }
            // Wraps both ways. With 5 items, index 7 gives 2 and index -1 gives ((-1 % 5) + 5) % 5
            // = 4.
            int i = ((index % items.size()) + items.size()) % items.size();
            // All other filters are deselected so only one stays on, and calling this class's
            // onItemSelected shows the bar at the new filter's level.
            for (ItemInfo item : items) {
                item.setSelected(false);
            }
            items.get(i).setSelected(true);
            onItemSelected(tab, t, items.get(i), i);
            // Only the first filter tab with items is used.
            return;
        }
    }

    /** The chosen beauty and filter items, to hand to the next screen. */
    public BeautySelectBean getBeautySelectedInfo() {
        BeautySelectBean bean = new BeautySelectBean();
        BeautyInfo info = getBeautyInfo();
        // An empty bean is returned rather than null, so callers can parcel it as is.
        if (info == null || info.getBeautyTabList() == null) {
            return bean;
        }
        for (TabInfo tab : info.getBeautyTabList()) {
            for (ItemInfo item : tab.getTabItemList()) {
                if (item.isSelected()) {
                    // The bean holds the panel's own ItemInfo objects, so later changes in the
                    // panel show in it until it is parcelled.
                    bean.infoList.add(new BeautySelectBean.BeautySelectInfo(tab.getTabType(), item));
                }
            }
        }
        return bean;
    }

    /** Applies the items another screen chose, once the tabs are loaded. */
    public void setBeautySelectedInfo(BeautySelectBean bean) {
        BeautyInfo info = getBeautyInfo();
        if (bean == null || info == null || info.getBeautyTabList() == null) {
            return;
        }
        List<TabInfo> tabs = info.getBeautyTabList();
        // Items are matched by tab type and item type. For example, a chosen {10002, type 3, level
        // 6} selects the filter tab's type-3 item at level 6. Items not chosen are left as they
        // are, and since super.onItemSelected is called, the level bar is not shown.
        for (BeautySelectBean.BeautySelectInfo chosen : bean.infoList) {
            for (int t = 0; t < tabs.size(); t++) {
                List<ItemInfo> items = tabs.get(t).getTabItemList();
                for (int i = 0; i < items.size(); i++) {
                    ItemInfo item = items.get(i);
                    if (tabs.get(t).getTabType() == chosen.tabType && item.getItemType() == chosen.itemInfo.getItemType()) {
                        item.setSelected(true);
                        item.setItemLevel(chosen.itemInfo.getItemLevel());
                        super.onItemSelected(tabs.get(t), t, item, i);
                    }
                }
            }
        }
    }

    /** Every item off and the kit cleared. */
    public void reset() {
        // After the parent clears its effects, the bar's state is dropped too, so a later drag
        // cannot re-apply a cleared item.
        clearEffects();
        levelItem = null;
        levelBar.setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding the panel also hides the bar; showing the panel again leaves the bar hidden until
        // an item is selected.
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            levelBar.setVisibility(GONE);
        }
    }

    /** Lets go of the kit (the camera's beauty manager) when the screen goes. */
    public void release() {
        setBeautyKit(null);
    }
}
