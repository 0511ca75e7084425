package com.mx.welvilor.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.next.innovation.takatak.R;

import me.drakeet.multitype.MultiTypeAdapter;
import com.mx.welvilor.list.footer.LoadMoreFooter;
import com.mx.welvilor.utils.AppUtils;
import shared.base.feature.feed.home.grid.SpanSizeAdapter;

import java.util.List;

/**
 * List that appends a LoadMoreFooter footer and asks for the next page when scrolled to the bottom;
 * it expects a MultiTypeAdapter, and other adapters fail the casts below.
 */
public class MxBottomLoadRecyclerView extends RecyclerView implements LoadMoreBinder.LoadMoreView {

    public boolean loadMoreEnabled = true;
    public boolean noMoreViewEnabled = false;

    public boolean loadingMore = false;
    public boolean hasMore = true;
    public String noMoreText;
    public BottomLoadActionListener actionListener;
    public BottomSpanSizeProvider spanSizeProvider;

    public MxBottomLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Attribute indexes follow R.styleable.LoadMoreRecyclerView: 0 load more, 1 no-more view, 2
        // text. An empty text falls back to the "reached end" string.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadMoreRecyclerView, 0, 0);
        loadMoreEnabled = typedArray.getBoolean(0, true);
        noMoreViewEnabled = typedArray.getBoolean(1, false);
        noMoreText = typedArray.getString(2);
        if (TextUtils.isEmpty(noMoreText)) {
            noMoreText = context.getString(R.string.reached_end);
        }
        typedArray.recycle();
        addOnScrollListener(new SnapFlingHelper());
        setOnFlingListener(new FlingListener(this));
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    @Override
    public void onScrollStateChanged(int newState) {
        // Both scroll callbacks trigger loading whenever the list cannot scroll further down; the
        // guards in loadMore keep repeated calls from starting a second load.
        if (!canScrollVertically(1)) {
            loadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        if (!canScrollVertically(1)) {
            loadMore();
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The footer binder must be registered before the adapter is attached, so that a
        // LoadMoreFooter can be bound.
        if (adapter instanceof MultiTypeAdapter) {
            MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) adapter;
            LoadMoreBinder loadMoreBinder = new LoadMoreBinder(this);
            multiTypeAdapter.register(LoadMoreFooter.class, loadMoreBinder);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    MultiTypeAdapter adapter = (MultiTypeAdapter) getAdapter();
                    if (adapter == null) {
                        return 1;
                    }
                    List items = adapter.getItems();
                    int size = items.size();
                    int spanCount = gridLayoutManager.getSpanCount();
                    // The footer always spans the full row, whatever the span count.
                    if (position >= 0 && position < size && items.get(position) instanceof LoadMoreFooter) {
                        return spanCount;
                    } else if (spanSizeProvider != null) {
                        // The provider is assumed to be a SpanSizeAdapter; another implementation
                        // throws ClassCastException here.
                        SpanSizeAdapter spanSizeAdapter = (SpanSizeAdapter) spanSizeProvider;
                        // An empty source or a full-span entry takes four spans
                        if (AppUtils.isEmpty(spanSizeAdapter.host.dataSource.items)
                                || spanSizeAdapter.host.dataSource.items.get(position).fullSpan) {
                            // Four is a fixed count, not the layout's span count, so it only fills
                            // a row when the grid has four spans.
                            return 4;
                        }
                    }
                    return 1;
                }
            });
        }
    }

    /**
     *  Set whether the load more is enabled
     *
     *  @param loadMoreEnabled should be true if the load more is enabled
     */
    public void setLoadMoreEnable(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Set whether the no more view is enabled
     *
     * @param enable should be true if the no more view is enabled
     */
    public void setNoMoreViewEnable(boolean enable) {
        this.noMoreViewEnabled = enable;
    }

    /**
     * Set the text to content load more item
     *
     * @param noMoreText text to content item view
     */
    public void setNoMoreViewText(String noMoreText) {
        this.noMoreText = noMoreText;
    }

    /**
     * Set the action listener
     *
     * @param listener the action listener
     */
    public void setOnActionListener(BottomLoadActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Set the recyclerView span size provider
     *
     * @param spanSizeProvider the provider
     */
    public void setRecyclerViewSpanSizeProvider(BottomSpanSizeProvider spanSizeProvider) {
        this.spanSizeProvider = spanSizeProvider;
    }

    /**
     * Finishes a running load and sets whether more content can be loaded
     *
     * @param hasMore should be true if have more content to show for next load
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // Only a load that is running is finished; otherwise this call just records hasMore.
        if (!loadMoreEnabled || !loadingMore) {
            return;
        }
        loadingMore = false;
        MultiTypeAdapter adapter = (MultiTypeAdapter) getAdapter();
        if (adapter == null) {
            return;
        }
        List items = adapter.getItems();
        if (!items.isEmpty()) {
            int size = items.size();
            // The footer is removed only when it is the last item, so data appended after it is
            // left in place.
            if (items.get(size - 1) instanceof LoadMoreFooter) {
                items.remove(size - 1);
                adapter.notifyItemRemoved(size - 1);
            }
        }
    }

    /**
     * Starts one page load. It does nothing when disabled, while a load is running, when there is
     * no more data, or on an empty list, so the first page never comes from here.
     */
    public final void loadMore() {
        if (!loadMoreEnabled || loadingMore || !hasMore) {
            return;
        }
        MultiTypeAdapter adapter = (MultiTypeAdapter) getAdapter();
        if (adapter == null) {
            return;
        }
        List items = adapter.getItems();
        if (items.isEmpty()) {
            return;
        }
        // Set before the footer update so that scroll callbacks fired by the insert return early.
        loadingMore = true;
        boolean alreadyAdd = false;
        Object lastObj = items.get(items.size() - 1);
        LoadMoreFooter loadMore;
        if (lastObj instanceof LoadMoreFooter) {
            loadMore = (LoadMoreFooter) lastObj;
            alreadyAdd = true;
        } else {
            loadMore = new LoadMoreFooter();
            loadMore.setText(noMoreText);
            items.add(loadMore);
        }
        // State 1 is the loading footer; the states used here are 0 idle, 1 loading, 2 no more, 3
        // failed.
        loadMore.setState(1);
        if (alreadyAdd) {
            adapter.notifyItemChanged(items.size() - 1);
        } else {
            adapter.notifyItemInserted(items.size() - 1);
        }
        // This is always true at this point, because of the guard at the top.
        if (hasMore) {
            post(new ScrollToBottomTask(this));
        }
    }

    /**
     * Shows the result on the footer after a load. It is skipped while loadingMore is still set,
     * so setHasMore has to be called first.
     */
    public void showLoadMoreState(boolean success) {
        if (!loadMoreEnabled || loadingMore) {
            return;
        }
        MultiTypeAdapter adapter = (MultiTypeAdapter) getAdapter();
        if (adapter == null) {
            return;
        }
        List items = adapter.getItems();
        if (items.isEmpty()) {
            return;
        }
        boolean alreadyAdd = false;
        Object lastObj = items.get(items.size() - 1);
        LoadMoreFooter loadMore;
        if (lastObj instanceof LoadMoreFooter) {
            loadMore = (LoadMoreFooter) lastObj;
            alreadyAdd = true;
        } else {
            loadMore = new LoadMoreFooter();
            loadMore.setText(noMoreText);
            items.add(loadMore);
        }
        if (hasMore) {
            loadMore.setState(success ? 0 : 3);
        } else {
            // When nothing is left, the footer shows "no more" only if that view is enabled, and
            // otherwise stays idle and blank.
            loadMore.setState(noMoreViewEnabled ? 2 : 0);
        }
        if (alreadyAdd) {
            adapter.notifyItemChanged(items.size() - 1);
        } else {
            adapter.notifyItemInserted(items.size() - 1);
        }
    }

    public interface BottomSpanSizeProvider {
    }

    public interface BottomLoadActionListener {
        void onLoadMore();
    }
}
