/*
 * Callbacks that a paging request reports to, echoing whether the call was a load-more.
 */
package app.module.live.data.callback;

/** The answer of a page load: the page's data, or the failure; isMore tells a next page from a refresh. */
public interface LoadCallback {
    void onLoadResult(Object data, boolean isMore);

    void onLoadError(int reason, String msg, boolean isMore);
}
