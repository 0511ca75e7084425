/*
 * Builds a bottom effect panel: it inflates its layout, then loads beauty configuration in the
 * background, and once that arrives it feeds the tab list to both a ViewPager2 adapter and a
 * MagicIndicator title strip kept in step with the pager. Item taps come back from
 * EffectPagerAdapter through onItemSelected, where the panel tracks at most one selected item
 * across all tabs and lets the listener handle it before falling back to the BeautyManager. The
 * clean button clears that selection and the motion template, and close hides the panel unless the
 * listener intercepts it. Until loading finishes, beautyInfo is null and the title strip is empty.
 */
package com.mx.quavefen.beauty.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.mx.quavefen.beauty.model.BeautyInfo;
import com.mx.quavefen.beauty.model.ItemInfo;
import com.mx.quavefen.beauty.model.TabInfo;
import app.base.core.helper.TaskExecutor;

import media.effect.beauty.kit.BeautyKit;
import media.effect.beauty.kit.BeautyManager;
import media.effect.beauty.kit.BeautyManagerImpl;
import media.effect.beauty.kit.R;
import media.effect.beauty.kit.adapter.EffectPagerAdapter;
import media.effect.beauty.kit.util.BeautyInfoLoadTask;
import media.effect.beauty.kit.util.BeautyUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class RecordEffectPanel extends FrameLayout implements View.OnClickListener, EffectPagerAdapter.OnItemSelectedListener {
    private MagicIndicator magicIndicator;
    private CommonNavigator navigator;
    private ViewPager2 viewPager;
    private TextView titleView;
    private EffectPagerAdapter adapter;
    private BeautyManager beautyKit;
    private BeautyInfo beautyInfo;
    private EffectListener listener;
    /**
     * Holds the tab index of the currently selected item, not its position inside the tab, because
     * it is passed to adapter.notifyItemChanged to redraw that tab's page; -1 means nothing is
     * selected.
     */
    private int selectedIndex = -1;
    private ItemInfo selectedItem;

    /**
     * For the two boolean callbacks, returning true consumes the event and skips the panel's
     * default action: hiding itself or applying the item.
     */
    public interface EffectListener {
        void onTabChanged(TabInfo tab, int index);

        boolean onItemClick(TabInfo tab, int tabIndex, ItemInfo item, int itemIndex);

        boolean onCloseIntercepted();

        void onCleanClick();
    }

    public RecordEffectPanel(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RecordEffectPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordEffectPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: children must be inflated before bindViews can find them, and bindViews must
     * create adapter and navigator before the load callback uses them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.effect_view_layout, this);
        bindViews(context);
        loadBeautyData(context);
    }

    private void bindViews(Context context) {
        ImageView closeView = findViewById(R.id.effect_iv_close);
        TextView cleanView = findViewById(R.id.effect_tv_clean);
        closeView.setOnClickListener(this);
        cleanView.setOnClickListener(this);
        titleView = findViewById(R.id.effect_tv_title);
        viewPager = findViewById(R.id.view_pager2);
        magicIndicator = findViewById(R.id.magic_indicator);
        navigator = new CommonNavigator(context);
        navigator.setSkimOver(true);
        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while beautyInfo is null, so no titles exist until the load callback
                // calls navigator.notifyDataSetChanged.
                return beautyInfo != null && beautyInfo.getBeautyTabList() != null ? beautyInfo.getBeautyTabList().size() : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                String name = "";
                // A missing list or index leaves the title as an empty string instead of throwing.
                try {
                    name = beautyInfo.getBeautyTabList().get(index).getTabName();
                } catch (Exception ignored) {}

                int colorNormal;
                int colorSelected;
                // If either configured colour fails to parse, or beautyInfo is null, both colours
                // fall back together to grey and white.
                try {
                    colorNormal = BeautyUtils.parseColor(beautyInfo.getBeautyTabNameColorNormal());
                    colorSelected = BeautyUtils.parseColor(beautyInfo.getBeautyTabNameColorSelect());
                } catch (Exception e) {
                    colorNormal = Color.parseColor("#ff888888");
                    colorSelected = Color.WHITE;
                }
                ColorTransitionPagerTitleView titleItem = new ColorTransitionPagerTitleView(context);
                titleItem.setText(name);
                titleItem.setNormalColor(colorNormal);
                titleItem.setSelectedColor(colorSelected);
                titleItem.getPaint().setFakeBoldText(true); 
                // Tapping a title moves the pager, which then fires onPageSelected to update the
                // header and notify the listener.
                titleItem.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleItem;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the tab titles
                return null; 
            }
        };
        navigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(navigator);
        
        // Forwards every pager scroll event to the indicator so the highlighted title follows
        // swipes as well as taps.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                List<TabInfo> tabInfoList = beautyInfo.getBeautyTabList();
                // The position is bounds-checked against the tab list before the header text is
                // set and onTabChanged is sent.
                if (position >= 0 && position < tabInfoList.size()) {
                    TabInfo tabInfo = tabInfoList.get(position);
                    titleView.setText(BeautyUtils.formatTabName(tabInfo.getTabName()));
                    if (listener != null) listener.onTabChanged(tabInfo, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        adapter = new EffectPagerAdapter(this);
        viewPager.setAdapter(adapter);
    }

    private void loadBeautyData(Context context) {
        beautyKit = new BeautyManagerImpl(context);
        // The task runs on TaskExecutor's executor; its callback stores the result, hands it to
        // the manager, then pushes the tabs to the adapter and rebuilds the titles.
        new BeautyInfoLoadTask(context, beautyInfo -> {
            this.beautyInfo = beautyInfo;
            beautyKit.setBeautyInfo(this.beautyInfo);
            adapter.setTabList(this.beautyInfo.getBeautyTabList());
            navigator.notifyDataSetChanged();
        }).executeOnExecutor(TaskExecutor.getExecutor());
    }

    /**
     * Forwards to the manager made in loadBeautyData, which always exists because every
     * constructor runs init first.
     */
    public void setBeautyKit(BeautyKit kit) {
        beautyKit.setBeautyKit(kit);
    }

    public void setOnEffectListener(@NonNull EffectListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Raises the panel above its siblings each time it is shown so it is not hidden behind
        // other views in the same parent.
        if (visibility == View.VISIBLE) {
            bringToFront();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.effect_iv_close) {
            // The panel hides itself only when there is no listener or the listener returns false.
            if (listener == null || !listener.onCloseIntercepted()) {
                setVisibility(View.GONE);
            }
        } else if (id == R.id.effect_tv_clean) {
            // With a valid selected tab, unmarks the item and redraws that tab's page; the
            // selection fields and the motion template are reset either way, then the listener is
            // told.
            if (selectedIndex >= 0 && selectedIndex < adapter.getItemCount()) {
                if (selectedItem != null) selectedItem.setSelected(false);
                adapter.notifyItemChanged(selectedIndex);
            }
            selectedIndex = -1;
            selectedItem = null;
            beautyKit.setMotionTmpl("");
            if (listener != null) listener.onCleanClick();
        }
    }

    @Override
    public void onItemSelected(TabInfo tabInfo, int tabIndex, ItemInfo itemInfo, int itemIndex) {
        // An item arriving unselected has been toggled off, so only the motion template is
        // cleared; selectedIndex and selectedItem are left as they were.
        if (!itemInfo.isSelected()) {
            beautyKit.setMotionTmpl("");
            return;
        }

        // Deselect the item previously chosen on another tab
        if (selectedIndex >= 0 && selectedIndex != tabIndex && selectedIndex < adapter.getItemCount()) {
            if (selectedItem != null) selectedItem.setSelected(false);
            adapter.notifyItemChanged(selectedIndex);
        }
        // Example: an item is chosen on tab 0, then one on tab 2; the tab 0 item is unmarked and
        // page 0 redrawn, then selectedIndex becomes 2. A second pick on the same tab skips that
        // step.
        selectedIndex = tabIndex;
        selectedItem = itemInfo;
        // The listener gets the first chance; if it returns true, the manager never applies the
        // item.
        if (listener == null || !listener.onItemClick(tabInfo, tabIndex, itemInfo, itemIndex)) {
            beautyKit.applyItem(tabInfo, tabIndex, itemInfo, itemIndex);
        }
    }

    /** The loaded tabs; null until the config file is read. */
    public BeautyInfo getBeautyInfo() {
        return beautyInfo;
    }

    /**
     * Clears effects only through the manager; selectedIndex, selectedItem and the adapter's
     * marked items are left unchanged.
     */
    public void clearEffects() {
        beautyKit.clear();
    }
}
