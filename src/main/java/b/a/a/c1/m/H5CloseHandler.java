/*
 * Finishes the hosting activity. The null answer reaches the page's callback, if one was given, as
 * an empty string while the page is already closing.
 */
package b.a.a.c1.m;

import android.app.Activity;

import b.l.v.a.PluginListener;
import b.l.v.b.H5WebView;

import org.json.JSONObject;

/** Page action "close": closes the page. */
public class H5CloseHandler implements PluginListener {

    @Override
    public String getName() {
        return "close";
    }

    @Override
    public String handle(Activity activity, H5WebView webView, JSONObject params) {
        activity.finish();
        return null;
    }
}
