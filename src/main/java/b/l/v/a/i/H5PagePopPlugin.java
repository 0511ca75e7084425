/*
 * Plug-in that finishes the activity the page runs in, which closes the page along with it, and
 * answers with null.
 */
package b.l.v.a.i;

import android.app.Activity;

import b.l.v.a.PluginListener;
import b.l.v.b.H5WebView;

import org.json.JSONObject;

/** Page action "pagePop": closes this H5 page. */
public class H5PagePopPlugin implements PluginListener {

    @Override
    public String getName() {
        return "pagePop";
    }

    @Override
    public String handle(Activity activity, H5WebView webView, JSONObject params) {
        activity.finish();
        return null;
    }
}
