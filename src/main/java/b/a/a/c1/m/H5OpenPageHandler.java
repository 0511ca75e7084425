/*
 * Starts a new H5 page over the current one from params url and title. Missing values are passed
 * as empty strings, and the answer is always empty.
 */
package b.a.a.c1.m;

import android.app.Activity;
import com.mx.welvilor.h5.H5PageActivity;

import b.l.v.a.PluginListener;
import b.l.v.b.H5WebView;

import org.json.JSONObject;

/** Page action "openPage": opens the given url in an H5 page. */
public class H5OpenPageHandler implements PluginListener {

    @Override
    public String getName() {
        return "openPage";
    }

    @Override
    public String handle(Activity activity, H5WebView webView, JSONObject params) {
        H5PageActivity.startPage(activity, params.optString("url"), params.optString("title"), null);
        return null;
    }
}
