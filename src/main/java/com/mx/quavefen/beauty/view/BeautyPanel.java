package com.mx.quavefen.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mx.quavefen.beauty.model.BeautySelectBean;
import com.mx.quavefen.beauty.model.ItemInfo;
import com.mx.quavefen.beauty.model.TabInfo;
import com.next.innovation.takatak.R;

import java.util.Arrays;
import java.util.List;

/**
 * The beauty panel: a beauty tab (smooth, whiten, ruddy) and a filter tab; a chosen item takes the
 * level of the slider (0-9) and is applied through the kit; the listener hears of each step.
 */
public class BeautyPanel extends LinearLayout {
    /** Applies an item's level to the camera's picture. */
    public interface BeautyKit {
        void apply(int tabType, ItemInfo item);
    }

    public interface OnBeautyListener {
        /** True when the listener closed the panel itself. */
        boolean onClose();

        void onTabChange(TabInfo tabInfo, int position);

        boolean onClick(TabInfo tabInfo, int tabIndex, ItemInfo itemInfo, int itemIndex);

        boolean onLevelChanged(TabInfo tabInfo, int tabIndex, ItemInfo itemInfo, int itemIndex, int level);
    }

    public final List<TabInfo> tabs = Arrays.asList(
            new TabInfo(TabInfo.BEAUTY, "Beauty", Arrays.asList(item("Smooth", 1), item("Whiten", 2), item("Ruddy", 3))),
            new TabInfo(TabInfo.FILTER, "Filter", Arrays.asList(item("Natural", 1), item("Warm", 2), item("Cool", 3))));
    private final LinearLayout tabBar;
    private final LinearLayout itemBar;
    private final SeekBar levelBar;
    private BeautyKit beautyKit;
    private OnBeautyListener listener;
    private int tabIndex;
    private ItemInfo selected;
    private final ItemInfo[] chosen = new ItemInfo[2];

    public BeautyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_panel, this);
        tabBar = findViewById(R.id.ll_beauty_tabs);
        itemBar = findViewById(R.id.ll_beauty_items);
        levelBar = findViewById(R.id.sb_beauty_level);
        findViewById(R.id.iv_beauty_close).setOnClickListener(v -> {
            if (listener == null || !listener.onClose()) {
                setVisibility(GONE);
            }
        });
        levelBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && selected != null) {
                    selected.itemLevel = progress;
                    apply();
                    if (listener != null) {
                        listener.onLevelChanged(tabs.get(tabIndex), tabIndex, selected, itemIndex(), progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            tabBar.addView(text(tabs.get(i).tabName, v -> selectTab(index)));
        }
        selectTab(0);
    }

    private static ItemInfo item(String name, int type) {
        ItemInfo item = new ItemInfo();
        item.itemName = name;
        item.itemType = type;
        item.itemLevel = 4;
        return item;
    }

    private TextView text(String label, OnClickListener click) {
        TextView view = new TextView(getContext());
        view.setText(label);
        view.setTextColor(getResources().getColorStateList(R.color.beauty_item_text, null));
        view.setPadding(24, 16, 24, 16);
        view.setOnClickListener(click);
        return view;
    }

    private void selectTab(int index) {
        tabIndex = index;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
        itemBar.removeAllViews();
        final TabInfo tab = tabs.get(index);
        for (int i = 0; i < tab.items.size(); i++) {
            final int itemIndex = i;
            final ItemInfo item = tab.items.get(i);
            TextView view = text(item.itemName, v -> {
                choose(tab, item);
                if (listener != null) {
                    listener.onClick(tab, tabIndex, item, itemIndex);
                }
            });
            view.setSelected(item == chosen[index]);
            itemBar.addView(view);
        }
        if (listener != null) {
            listener.onTabChange(tab, index);
        }
    }

    private void choose(TabInfo tab, ItemInfo item) {
        selected = item;
        chosen[tabs.indexOf(tab)] = item;
        for (int i = 0; i < itemBar.getChildCount(); i++) {
            itemBar.getChildAt(i).setSelected(tab.items.get(i) == item);
        }
        levelBar.setProgress(item.itemLevel);
        apply();
    }

    private int itemIndex() {
        return tabs.get(tabIndex).items.indexOf(selected);
    }

    private void apply() {
        if (beautyKit != null && selected != null) {
            beautyKit.apply(tabs.get(tabIndex).tabType, selected);
        }
    }

    public void setBeautyKit(BeautyKit kit) {
        beautyKit = kit;
    }

    public void setOnBeautyListener(OnBeautyListener listener) {
        this.listener = listener;
    }

    /** Takes over the choices made elsewhere (the record screen): each item gets its level and is applied. */
    public void setBeautySelectedInfo(BeautySelectBean bean) {
        for (BeautySelectBean.BeautySelectInfo info : bean.infoList) {
            for (int t = 0; t < tabs.size(); t++) {
                if (tabs.get(t).tabType != info.tabType || info.itemInfo == null) {
                    continue;
                }
                for (ItemInfo item : tabs.get(t).items) {
                    if (item.itemType == info.itemInfo.itemType) {
                        item.itemLevel = info.itemInfo.itemLevel;
                        selectTab(t);
                        choose(tabs.get(t), item);
                    }
                }
            }
        }
    }

    public BeautySelectBean getBeautySelectedInfo() {
        BeautySelectBean bean = new BeautySelectBean();
        for (int t = 0; t < tabs.size(); t++) {
            if (chosen[t] != null) {
                bean.infoList.add(new BeautySelectBean.BeautySelectInfo(tabs.get(t).tabType, chosen[t]));
            }
        }
        return bean;
    }

    /** Lets go of the kit (the camera's beauty manager). */
    public void release() {
        beautyKit = null;
    }
}
