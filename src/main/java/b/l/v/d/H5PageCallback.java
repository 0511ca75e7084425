/*
 * Callback that gets the url each time an H5 page starts and finishes loading.
 */
package b.l.v.d;

/** Start and end of an H5 page's load. */
public interface H5PageCallback {
    void onPageStarted(String url);

    void onPageFinished(String url);
}
