/*
 * WebViewClient that keeps WebView's default handling of a page's start and finish, then reports
 * each page's url to pageCallback when one is set.
 */
package b.l.v.b;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import b.l.v.d.H5PageCallback;
import b.l.v.d.H5PageListener;

/** Passes an H5 page's load start and end on to its page. */
public class H5WebViewClient extends WebViewClient {
    /**
     * Public and nullable; while it is null, no starts or finishes are reported.
     */
    public H5PageCallback pageCallback;
    public H5PageListener pageListener;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The super call runs first, so the default handling is done before the callback sees the
        // url.
        super.onPageStarted(view, url, favicon);
        if (pageCallback != null) {
            pageCallback.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageCallback != null) {
            pageCallback.onPageFinished(url);
        }
    }
}
