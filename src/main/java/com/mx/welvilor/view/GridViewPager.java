/*
 * Splits a list of items into fixed-size pages, each a RecyclerView grid, and pages through them.
 * setGridViewPagerDataAdapter reuses the RecyclerViews already in pages, trims extras and creates
 * missing ones. It then asks GridPageData for an adapter per slice and hands the same pages list
 * to GridPagerAdapter. onMeasure sizes the pager to its tallest page.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mx.welvilor.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class GridViewPager extends ViewPager {
    public final List<RecyclerView> pages = new ArrayList<>();
    public GridPageData pageData;
    public List items;
    public int columns;
    public int spanCount;
    public int reservedCount = 0;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;

        // Each page is measured with unspecified height so it reports its full content height; the
        // pager takes the largest one plus padding as an exact height.
        for (int i = 0; null != this.pages && i < this.pages.size(); i++) {
            View child = this.pages.get(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > maxHeight) maxHeight = h;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingTop() + maxHeight + getPaddingBottom(), MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setGridViewPagerDataAdapter(GridPageData pageData) {
        // A null or empty list returns early and keeps the previous pages and adapter.
        if (pageData.items == null || pageData.items.size() == 0)
            return;
        this.pageData = pageData;
        this.items = pageData.items;
        this.columns = pageData.columns;
        this.spanCount = pageData.spanCount;
        this.reservedCount = pageData.reservedCount;
        // With columns 2, spanCount 4 and reservedCount 1, a page holds 7 items. Then 15 items
        // give 15 / 7 = 2 full pages plus 1 for the remainder, sliced 0..7, 7..14 and 14..15.
        int np = this.columns * spanCount - reservedCount;// items per page
        int pageCount = (this.items.size() / np) + ((this.items.size() % np == 0) ? 0 : 1);
        if (this.pages.size() > pageCount) {
            this.pages.subList(pageCount, this.pages.size()).clear();
        }
        for (int p = 0; p < pageCount; p++) {
            final RecyclerView gp;
            if (p < this.pages.size()) {
                gp = this.pages.get(p);
            } else {
                // A new page gets a grid of spanCount columns and an 8 dp spacing passed to
                // SpacingItemDecoration.
                gp = new RecyclerView(this.getContext(), null);
                gp.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
                int mar = ActivityUtils.dpToPx(8f);
                gp.addItemDecoration(new SpacingItemDecoration(0, mar, 0, mar, 0, 0, 0, 0));
                pages.add(gp);
            }

            int end = Math.min((p + 1) * np, this.items.size());
            // Each slice is a subList view backed by items, not a copy.
            gp.setAdapter(pageData.makeAdapter(items.subList(p * np, end), reservedCount));
        }
        PagerAdapter adapter = new GridPagerAdapter(this.pages);
        setAdapter(adapter);
    }

    public abstract static class GridPageData<T> {
        public List items;
        public int columns;
        public int spanCount;
        public int reservedCount;

        /**
         * @param reserved 预留数量
         */
        public abstract RecyclerView.Adapter makeAdapter(List<T> list, int reserved);
    }

    /**
     * Keeps the pager's own pages list, so getCount follows that list.
     */
    public static class GridPagerAdapter extends PagerAdapter {
        public final List<RecyclerView> pages;

        public GridPagerAdapter(List<RecyclerView> pages) {
            this.pages = pages;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return pages.size();
        }


        @Override
        public Object instantiateItem(View container, int position) {
            // A page may still be attached from an earlier adapter; it is removed from that parent
            // first because a view can have only one parent.
            if (pages.get(position).getParent() != null) {
                ((ViewGroup) pages.get(position).getParent()).removeView(pages.get(position));
            }
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);

        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }


    }
}
