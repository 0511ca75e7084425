/*
 * Wraps a bottom-loading list and a separate header container in one FrameLayout, inflating both
 * from a layout at construction and registering a GroupScrollListener that receives this whole
 * view. setAdapter fills the header container from the adapter's header layout and binds it to the
 * first data entry before attaching the adapter to the inner list. The remaining methods forward
 * layout manager, action listener and span-size provider calls to that inner list.
 */
package com.mx.welvilor.view.groupedrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import base.app.main.utils.AppUtils;
import base.app.main.view.group.GroupScrollListener;
import base.app.main.view.group.adapter.GroupedAdapter;
import base.app.main.view.group.data.GroupItem;

import com.mx.welvilor.list.MxBottomLoadRecyclerView;
import com.next.innovation.takatak.R;

import java.util.List;

public class GroupedRecyclerView<T extends GroupItem.Entry> extends FrameLayout {

    public Context context;
    public FrameLayout headerContainer;
    public MxBottomLoadRecyclerView recyclerView;
    public int groupIndex;
    public String groupKey;

    public int headerLayoutId = -1;

    public GroupedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Passing this as root attaches the inflated children to this FrameLayout, so the lookups
        // below search this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_group_view, this);
        headerContainer = view.findViewById(R.id.header_container);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Registered once here, so scroll handling is active for every adapter set later; the
        // listener is handed this wrapper rather than the inner list.
        recyclerView.k(new GroupScrollListener(this));
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public MxBottomLoadRecyclerView getRealRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(GroupedAdapter adapter) {
        // A header layout id of -1 means no header, and only the adapter is attached.
        if (adapter.headerLayoutId != -1) {
            // Inflated with the container's layout params but not attached, then added explicitly.
            View header = LayoutInflater.from(context).inflate(adapter.headerLayoutId, headerContainer, false);
            headerContainer.addView(header);

            List dataList = adapter.dataList;
            // Only a non-empty list whose first element is a GroupItem flagged showHeader gets
            // bound; otherwise the header stays inflated but unbound.
            if (!AppUtils.isEmpty(dataList)) {
                Object data = dataList.get(0);
                if (data instanceof GroupItem && ((GroupItem) data).showHeader) {
                    adapter.bindHeader(headerContainer, (GroupItem) data);
                }
            }
        }
        // The adapter is attached only after the header has been prepared.
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    public void setOnActionListener(MxBottomLoadRecyclerView.BottomLoadActionListener actionListener) {
        recyclerView.setOnActionListener(actionListener);
    }

    public void setRecyclerViewSpanSizeProvider(MxBottomLoadRecyclerView.BottomSpanSizeProvider spanSizeProvider) {
        this.recyclerView.setRecyclerViewSpanSizeProvider(spanSizeProvider);
    }
}
