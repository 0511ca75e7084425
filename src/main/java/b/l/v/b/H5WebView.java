/*
 * WebView that turns on JavaScript and DOM storage at construction. It forwards its chrome
 * client's progress and title events to a single H5PageListener. The listener can be set or
 * replaced at any time; until one is set, the events are dropped.
 */
package b.l.v.b;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import b.l.v.d.H5PageListener;

/** The WebView of an H5 page: JavaScript on; reports progress and title to its load listener. */
public class H5WebView extends WebView {
    private H5PageListener loadListener;

    @SuppressLint("SetJavaScriptEnabled")
    public H5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Calling setWebChromeClient again on this view would replace this client and end the
        // forwarding.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (loadListener != null) {
                    // newProgress runs from 0 to 100, as WebChromeClient reports it.
                    loadListener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (loadListener != null) {
                    loadListener.onReceivedTitle(title);
                }
            }
        });
    }

    /**
     * Only one listener is kept; setting another replaces the first, and null turns the forwarding
     * off.
     */
    public void setOnLoadListener(H5PageListener listener) {
        loadListener = listener;
    }
}
