/*
 * Plug-in that reloads the current page of the calling H5WebView, and answers the page with null.
 */
package b.l.v.a.h;

import android.app.Activity;

import b.l.v.a.PluginListener;
import b.l.v.b.H5WebView;

import org.json.JSONObject;

/** Page action "pageRestore": reloads this H5 page. */
public class H5PageRestorePlugin implements PluginListener {

    @Override
    public String getName() {
        return "pageRestore";
    }

    @Override
    public String handle(Activity activity, H5WebView webView, JSONObject params) {
        webView.reload();
        return null;
    }
}
