/*
 * Receives the result of a script check run by the page activity and takes one of three back
 * actions, in order. The value arrives JSON-encoded, so only the literal true hands the back key
 * to the page.
 */
package b.a.a.c1;

import android.webkit.ValueCallback;

import com.mx.welvilor.h5.H5PageActivity;

/**
 * Back key of an H5 page: the answer to whether the page defines onAppBackClicked(); if it does the
 * page handles back, else the web history goes back, else the page closes.
 */
public class JsResultCallback implements ValueCallback<String> {
    private final H5PageActivity activity;

    public JsResultCallback(H5PageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {
        if ("true".equals(value)) {
            activity.webView.evaluateJavascript("onAppBackClicked()", null);
        } else if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
