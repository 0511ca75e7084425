/*
 * Builds the tab strip for the picker's pager, under a line indicator. There is one colour-fading
 * title per entry of titles, and a tap selects the page with the same index.
 */
package b.a.c.c.g;

import android.content.Context;
import android.graphics.Color;

import com.mx.quavefen.shortv.videochoose.TCMediaPickerActivity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/** The picker's tab titles; a tap turns the pager to that tab. */
public class MediaTitleAdapter extends CommonNavigatorAdapter {
    private final TCMediaPickerActivity activity;
    private final String[] titles;

    public MediaTitleAdapter(TCMediaPickerActivity activity, String[] titles) {
        this.activity = activity;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // Must match the pager adapter's count, since a title's index is used directly as a page
        // index.
        return titles.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
        title.setText(titles[index]);
        // Titles fade from gray when unselected to white when selected as the pager scrolls.
        title.setNormalColor(Color.GRAY);
        title.setSelectedColor(Color.WHITE);
        // index is captured per title, so each listener keeps its own page.
        title.setOnClickListener(v -> activity.viewPager.setCurrentItem(index));
        return title;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return new LinePagerIndicator(context);
    }
}
