/*
 * A vertical list, backed by a MultiTypeAdapter, that loads the next page when scrolled to the
 * bottom and supports pull-to-refresh through a SwipeRefreshLayout. loadMore sets the loading flag
 * and shows a LoadMoreFooter as the last item in state 1. setHasMore is the only method that
 * clears that flag, and it also removes the footer; showLoadMoreState then puts the final footer
 * state, but it does nothing while loading is still set. Paging and refresh exclude each other:
 * loadMore waits while the refresh spinner shows, and startRefresh waits while a load runs.
 * Refresh needs setOnActionListener first, because it finds or creates the SwipeRefreshLayout that
 * every refresh method depends on.
 */
package com.mx.welvilor.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.next.innovation.takatak.R;

import me.drakeet.multitype.MultiTypeAdapter;
import com.mx.welvilor.list.footer.LoadMoreFooter;
import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.utils.ActivityUtils;

import java.util.List;

public class MxRecyclerView extends RecyclerView implements LoadMoreBinder.LoadMoreView {

    public boolean loadMoreEnabled = true;
    public boolean refreshEnabled = true;
    public boolean noMoreViewEnabled = false;

    /**
     * Set by loadMore and cleared only in setHasMore; while true, loadMore, startRefresh and
     * showLoadMoreState all return early.
     */
    public boolean loading = false;
    public boolean hasMore = true;
    public String noMoreText;
    public RefreshActionListener actionListener;
    public boolean showLoadMoreFooter = true;
    /**
     * Null until setOnActionListener finds or creates it; every refresh method does nothing while
     * it is null.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    public RefreshSpanSizeProvider spanSizeProvider;

    public MxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Attribute indexes follow R.styleable.LoadMoreRecyclerView: 0 load more, 1 no-more view,
        // 2 text, 3 refresh, 4 show footer.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadMoreRecyclerView, 0, 0);
        refreshEnabled = typedArray.getBoolean(3, true);
        loadMoreEnabled = typedArray.getBoolean(0, true);
        noMoreViewEnabled = typedArray.getBoolean(1, false);
        showLoadMoreFooter = typedArray.getBoolean(4, true);
        noMoreText = typedArray.getString(2);
        if (TextUtils.isEmpty(noMoreText)) {
            noMoreText = context.getString(R.string.reached_end);
        }
        typedArray.recycle();
        addOnScrollListener(new SnapFlingHelper());
        setOnFlingListener(new FlingListener(this));
    }

    /**
     * This method can manually trigger a refresh operation
     */
    public void startRefresh() {
        if (!refreshEnabled || loading || swipeRefreshLayout == null ||
                swipeRefreshLayout.isRefreshing()) {
            return;
        }
        // hasMore is reset so paging can resume after a refresh. Because the listener runs before
        // the footer check, a trailing footer is put back to state 0 after onRefresh returns.
        hasMore = true;
        swipeRefreshLayout.setRefreshing(true);
        if (actionListener != null) {
            actionListener.onRefresh();
        }
        MultiTypeAdapter adapter = (MultiTypeAdapter) getAdapter();
        if (adapter == null) {
            return;
        }
        List items = adapter.getItems();
        if (items.isEmpty()) {
            return;
        }
        Object lastObj = items.get(items.size() - 1);
        if (lastObj instanceof LoadMoreFooter) {
            LoadMoreFooter loadMore = (LoadMoreFooter) lastObj;
            if (loadMore.getState() != 0) {
                loadMore.setState(0);
            }
        }
    }

    public final void loadMore() {
        // A running refresh blocks paging, so a page load never overlaps a refresh.
        if (!loadMoreEnabled || loading || !hasMore || (swipeRefreshLayout != null
                && swipeRefreshLayout.isRefreshing())) {
            return;
        }
        MultiTypeAdapter adapter = (MultiTypeAdapter) getAdapter();
        if (adapter == null) {
            return;
        }
        List items = adapter.getItems();
        // An empty list never pages; the first page must be added by other means.
        if (items.isEmpty()) {
            return;
        }
        loading = true;
        // With the footer turned off, loading is still set, so setHasMore is still needed to allow
        // the next load.
        if (showLoadMoreFooter) {
            boolean alreadyAdd = false;
            Object lastObj = items.get(items.size() - 1);
            LoadMoreFooter loadMore;
            // An existing trailing footer is reused, so the list never gets two. For example, with
            // 20 items a new footer is added at index 20 and notifyItemInserted(20) is called.
            if (lastObj instanceof LoadMoreFooter) {
                loadMore = (LoadMoreFooter) lastObj;
                alreadyAdd = true;
            } else {
                loadMore = new LoadMoreFooter();
                loadMore.setText(noMoreText);
                items.add(loadMore);
            }
            loadMore.setState(1);
            if (alreadyAdd) {
                adapter.notifyItemChanged(items.size() - 1);
            } else {
                adapter.notifyItemInserted(items.size() - 1);
            }
        }
        if (hasMore) {
            // View.post runs the task later on the UI thread, after the adapter change above.
            post(new ScrollToTopTask(this));
        }
    }

    /**
     * Returns while a load runs, so setHasMore must be called before this method to show the
     * result.
     */
    public void showLoadMoreState(boolean success) {
        if (!loadMoreEnabled || loading) {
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
        LoadMoreFooter loadMore = null;
        boolean alreadyAdd = false;
        Object lastObj = items.get(items.size() - 1);
        if (lastObj instanceof LoadMoreFooter) {
            loadMore = (LoadMoreFooter) lastObj;
            alreadyAdd = true;
        } else if (hasMore) {
            loadMore = new LoadMoreFooter();
            loadMore.setText(noMoreText);
            items.add(loadMore);
        }
        // hasMore with success gives state 0, and hasMore with failure gives 3. With no more data,
        // the state is 2 if the no-more view is enabled, otherwise 0.
        if (hasMore) {
            loadMore.setState(success ? 0 : 3);
        } else if (loadMore != null) {
            loadMore.setState(noMoreViewEnabled ? 2 : 0);
        }
        // The adapter is notified only when a footer was already there or was just added.
        if (alreadyAdd) {
            adapter.notifyItemChanged(items.size() - 1);
        } else if (hasMore) {
            adapter.notifyItemInserted(items.size() - 1);
        }
        post(new ShowLoadMoreTask(this));
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * canScrollVertically(1) is false once the list is at its bottom. Repeated calls during a load
     * return early through the loading check.
     */
    @Override
    public void onScrollStateChanged(int newState) {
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
        // The footer binder is registered before the adapter is attached. Other adapters are still
        // attached, but the methods here cast getAdapter() to MultiTypeAdapter and throw
        // ClassCastException for them.
        if (adapter instanceof MultiTypeAdapter) {
            MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) adapter;
            LoadMoreBinder loadMoreBinder = new LoadMoreBinder(this);
            multiTypeAdapter.register(LoadMoreFooter.class, loadMoreBinder);
        } else {
            Log.e(MxRecyclerView.class.getSimpleName(),
                    "The MxRecyclerView only support MultiTypeAdapter");
        }
        super.setAdapter(adapter);
    }

    public void setColorSchemeResources(int... colorResIds) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(colorResIds);
        }
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
            // A footer spans the whole row; for example, with 3 spans it gets 3. Other positions
            // ask the provider, or get 1 when no provider is set.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    MultiTypeAdapter adapter = (MultiTypeAdapter) getAdapter();
                    if (adapter == null) {
                        return 1;
                    }
                    List items = adapter.getItems();
                    int size = items.size();
                    int spanCount =  gridLayoutManager.getSpanCount();
                    if (position >= 0 && position < size && items.get(position) instanceof LoadMoreFooter) {
                        return spanCount;
                    } else if (spanSizeProvider != null) {
                        return spanSizeProvider.getSpanSize(position);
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
     * Set the action listener; wraps this view in a SwipeRefreshLayout when the parent is not one
     *
     * @param listener the action listener
     */
    public void setOnActionListener(RefreshActionListener listener) {
        // With no parent yet, no layout is found, and a later call tries again because the field
        // is still null. The red color scheme is applied only when the layout is first found or
        // created. Every call sets a new refresh listener and matches the enabled state to
        // refreshEnabled.
        this.actionListener = listener;
        if (swipeRefreshLayout == null) {
            if (getParent() != null) {
                if (getParent() instanceof SwipeRefreshLayout) {
                    swipeRefreshLayout = (SwipeRefreshLayout) getParent();
                } else if (getParent() instanceof ViewGroup) {
                    // This view's layout params move to the new SwipeRefreshLayout, which then
                    // takes this view's place at the same child index.
                    swipeRefreshLayout = new SwipeRefreshLayout(getContext());
                    swipeRefreshLayout.setProgressViewOffset(
                            false, 0, ActivityUtils.dpToPx(33.0f));
                    swipeRefreshLayout.setDistanceToTriggerSync(ActivityUtils.dpToPx(64.0f));
                    if (getLayoutParams() != null) {
                        swipeRefreshLayout.setLayoutParams(getLayoutParams());
                    }
                    ViewGroup parent = (ViewGroup) getParent();
                    // After the swap, the child at i is the SwipeRefreshLayout, so the loop never
                    // matches this view again.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        if (parent.getChildAt(i) == this) {
                            parent.removeViewAt(i);
                            swipeRefreshLayout.addView(this);
                            parent.addView(swipeRefreshLayout, i);
                        }
                    }
                } else {
                    // A parent that is not a ViewGroup cannot be rewrapped.
                    throw new RuntimeException("You must attach this RecyclerView to a ViewGroup!!");
                }
            }

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setColorSchemeResources(R.color.red);
            }
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(
                    new RefreshTask(this)
            );
            swipeRefreshLayout.setEnabled(refreshEnabled);
        }
    }

    public void setProgressBackgroundColorSchemeColor(int color) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(color);
        }
    }

    /**
     * Set the recyclerView span size provider
     *
     * @param spanSizeProvider the provider
     */
    public void setRecyclerViewSpanSizeProvider(RefreshSpanSizeProvider spanSizeProvider) {
        this.spanSizeProvider = spanSizeProvider;
    }

    /**
     * Set whether the refresh is enabled
     *
     * @param refreshEnabled should be true if the refresh action is enabled
     */
    public void setRefreshEnable(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(refreshEnabled);
        }
    }

    /**
     * Finishes a running load and sets whether more content can be loaded
     *
     * @param hasMore should be true if have more content to show for next load
     */
    public void setHasMore(boolean hasMore) {
        // hasMore is always stored, but loading is cleared and the footer removed only during a
        // load. For example, setHasMore(false) after a load removes the footer, and later loadMore
        // calls return at once.
        this.hasMore = hasMore;
        if (!loadMoreEnabled || !loading) {
            return;
        }
        loading = false;
        removeLoadMoreFooter();
    }

    public void stopRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Removes the footer only if it is the last item; a list without one is left unchanged.
     */
    public void removeLoadMoreFooter() {
        MultiTypeAdapter adapter = (MultiTypeAdapter) getAdapter();
        if (adapter == null) {
            return;
        }
        List items = adapter.getItems();
        if (AppUtils.isEmpty(items)) {
            return;
        }
        int size = items.size();
        if (items.get(size - 1) instanceof LoadMoreFooter) {
            items.remove(size - 1);
            adapter.notifyItemRemoved(size - 1);
        }
    }

    /**
     * Consulted by the grid span lookup for every position that is not a footer.
     */
    public interface RefreshSpanSizeProvider {
        int getSpanSize(int position);
    }

    public interface RefreshActionListener {
        void onRefresh();
        void onLoadMore();
    }
}
