/*
 * Fills a horizontal scroll view's single child container with one view per adapter item.
 * setAdapter moves the data set observer from the old adapter to the new one, then rebuilds the
 * children. setClicked clicks an item view by its position.
 */
package com.mx.quavefen.beauty.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

import app.core.sdk.beauty.ui.AdapterDataObserver;

public class TCHorizontalScrollView extends HorizontalScrollView {
    public static final int initialIndex = 0;
    public Adapter adapter;
    public DataSetObserver dataSetObserver = new AdapterDataObserver(this);

    public TCHorizontalScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // 根据适配器重新生成全部子视图
    public final void populateChildren() {
        // Expects child 0 to be a ViewGroup holding the item views. All item views are removed and
        // rebuilt with no reuse, since null is passed as the convert view.
        ViewGroup viewGroup = (ViewGroup) getChildAt(0);
        viewGroup.removeAllViews();
        for (int i = 0; i < this.adapter.getCount(); i++) {
            viewGroup.addView(this.adapter.getView(i, null, viewGroup));
        }
    }

    public void setAdapter(Adapter newAdapter) {
        Adapter oldAdapter = this.adapter;
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(this.dataSetObserver);
        }
        this.adapter = newAdapter;
        // newAdapter must not be null, and the observer is registered before the children are
        // rebuilt.
        newAdapter.registerDataSetObserver(this.dataSetObserver);
        populateChildren();
    }

    /**
     * The position must index an existing item view inside the container.
     */
    public void setClicked(int position) {
        ((ViewGroup) getChildAt(0)).getChildAt(position).performClick();
    }
}
