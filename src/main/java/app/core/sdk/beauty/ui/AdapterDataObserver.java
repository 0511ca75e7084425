/*
 * Holds the single scroll view it was created for; both DataSetObserver callbacks call
 * populateChildren on it, so the view rebuilds whenever the adapter this observer is registered on
 * notifies.
 */
package app.core.sdk.beauty.ui;

import android.database.DataSetObserver;

import com.mx.quavefen.beauty.view.TCHorizontalScrollView;

/**
 * Rebuilds the scroll view's children whenever its adapter's data changes or is invalidated.
 */
public class AdapterDataObserver extends DataSetObserver {
    private final TCHorizontalScrollView scrollView;

    public AdapterDataObserver(TCHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onChanged() {
        scrollView.populateChildren();
    }

    @Override
    public void onInvalidated() {
        scrollView.populateChildren();
    }
}
